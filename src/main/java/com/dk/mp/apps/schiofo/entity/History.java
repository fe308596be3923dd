/*
 * Holds one history entry. IntroDBHelper reads and writes it through the history table, and
 * HistoryAdapter shows it in a list row.
 */
package com.dk.mp.apps.schiofo.entity;

/**
 * 发展历史
 */
public class History {
	private String idHistory;
	private String title;
	private String context;//内容
	/**
	 * The image address; HistoryAdapter puts it in the ImageView tag for loading.
	 */
	private String image;
	/**
	 * The display time; the history list is sorted by this value as text.
	 */
	private String time;
	/**
	 * The server time stamp; getTimestap finds the greatest one by text order.
	 */
	private String timeStamp;

	public String getIdHistory() {
		return idHistory;
	}

	public void setIdHistory(String idHistory) {
		this.idHistory = idHistory;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
