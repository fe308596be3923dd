/*
 * Holds one college: its server id, name, content text and server time stamp. IntroDBHelper stores
 * it keyed on id, matches it by name and orders it by insertion.
 */
package com.dk.mp.apps.schiofo.entity;

/**
 * 学院
 */
public class Depart {
	private String id;
	private String name;
	private String content;
	private String timeStamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
