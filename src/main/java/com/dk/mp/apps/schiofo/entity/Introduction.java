/*
 * Holds the school introduction. IntroDBHelper keeps at most one such row and returns null for it
 * when content is null.
 */
package com.dk.mp.apps.schiofo.entity;

/**
 * 学校简介
 */
public class Introduction {
	private String idIntroduction;
	private String content;
	private String img;
	/**
	 * The server time stamp; the row with the greatest value by text order is the one read back.
	 */
	private String timeStamp;

	public String getIdIntroduction() {
		return idIntroduction;
	}

	public void setIdIntroduction(String idIntroduction) {
		this.idIntroduction = idIntroduction;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
