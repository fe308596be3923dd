/*
 * Date helpers for the schedule screens. Each call builds its own SimpleDateFormat, so no
 * formatter is shared between calls or threads.
 */
package com.dk.mp.apps.schedule.utils;

import com.dk.mp.core.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日程的日期工具
 */
public class CalendarUtil {

	/**
	 * 今天 yyyy-MM-dd
	 */
	public static String getNowTime() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 现在 yyyy-MM-dd HH:mm
	 */
	public static String getNowTimes() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/**
	 * 开始时间不晚于结束时间时为true；时间为空时与ScheduleDBHelper.comparedDate一样按true处理
	 */
	public static boolean comparedDate(Date start, Date end) {
		if (start == null || end == null) {
			return true;
		}
		// Equal times count as in order: a start equal to the end gives true.
		return !start.after(end);
	}

	/**
	 * time (yyyy-MM-dd HH:mm) 之后mins分钟的时间，格式相同；mins为负时为之前
	 */
	public static String getTimeAfterMins(int mins, String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(format.parse(time));
			c.add(Calendar.MINUTE, mins);
			// Calendar rolls the larger units over: "23:50" plus 15 minutes gives "00:05" on the
			// next day.
			return format.format(c.getTime());
		} catch (ParseException e) {
			Logger.error("getTimeAfterMins", e);
			// On a parse failure the input comes back unchanged.
			return time;
		}
	}
}
