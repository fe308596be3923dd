/*
 * Holds the date of one cell in the month grid.
 */
package com.dk.mp.apps.schedule.entity;

import java.util.Date;

/**
 * 月视图中的一天
 */
public class CalendarEntity {
	private Date date;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
