/*
 * Holds one reminder. AlermDBHelper saves each field into a column of the same meaning. The
 * time_start and time_end fields keep their underscore names in their accessors too.
 */
package com.dk.mp.core.activity.alerm;

/**
 * 提醒
 */
public class Alerm {
	/**
	 * Stored in the integer column EVENT_ID.
	 */
	private int eventId;
	private String title;
	private String content;
	/**
	 * Start and end are free text; nothing here checks their format or that start comes before
	 * end.
	 */
	private String time_start;
	private String time_end;
	private int space;//间隔（分钟）
	private String key;//调用者的标识
	/**
	 * Stored in the TIME column, separate from the start and end.
	 */
	private String time;//提醒时间

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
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

	public int getSpace() {
		return space;
	}

	public void setSpace(int space) {
		this.space = space;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
