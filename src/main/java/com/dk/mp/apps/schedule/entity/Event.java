/*
 * One schedule event, Serializable so it can go whole into an Intent extra; times are strings in
 * yyyy-MM-dd HH:mm.
 */
package com.dk.mp.apps.schedule.entity;

import java.io.Serializable;

/**
 * 日程
 */
public class Event implements Serializable {
	/**
	 * Fixed, so a serialized Event reads back as the same class version.
	 */
	private static final long serialVersionUID = 1L;
	private int tempId;//本地行id，也是提醒的请求码
	private String id;
	private String title;
	private String content;
	private String time_start;//yyyy-MM-dd HH:mm
	private String time_end;//yyyy-MM-dd HH:mm
	private String location;
	private String attendLeader;
	private String mentionTime;
	/**
	 * Stored as a String, so it must be parsed to a number before being used as minutes.
	 */
	private String space;//提前提醒分钟数，-1不提醒

	public int getTempId() {
		return tempId;
	}

	public void setTempId(int tempId) {
		this.tempId = tempId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime_start() {
		return time_start;
	}

	public void setTime_start(String time_start) {
		this.time_start = time_start;
	}

	public String getTime_end() {
		return time_end;
	}

	public void setTime_end(String time_end) {
		this.time_end = time_end;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAttendLeader() {
		return attendLeader;
	}

	public void setAttendLeader(String attendLeader) {
		this.attendLeader = attendLeader;
	}

	public String getMentionTime() {
		return mentionTime;
	}

	public void setMentionTime(String mentionTime) {
		this.mentionTime = mentionTime;
	}

	public String getSpace() {
		return space;
	}

	public void setSpace(String space) {
		this.space = space;
	}
}
