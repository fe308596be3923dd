/*
 * One day in the week view; WeekCalendar.convertWeekByDate fills only time and day, which leaves
 * index at 0 and key null.
 */
package com.dk.mp.apps.schedule.mode;

/**
 * 周视图中的一天
 */
public class TimeEntity {
	private String time;//yyyy-MM-dd
	private int day;//日
	private int index;//在周视图中的位置
	private String key;//所在周

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
