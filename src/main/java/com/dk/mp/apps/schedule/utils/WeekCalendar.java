/*
 * Builds the seven days of the week that contains a date, and names the weekday of a date. Both
 * work from Calendar's DAY_OF_WEEK, where Sunday is 1.
 */
package com.dk.mp.apps.schedule.utils;

import android.content.Context;

import com.dk.mp.apps.schedule.mode.TimeEntity;
import com.dk.mp.core.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 周视图的日期工具。一周从星期日开始，与TimeUtils.getWeekDayByToday()（星期日为0）一致。
 */
public class WeekCalendar {
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * date (yyyy-MM-dd) 所在一周的七天，从星期日到星期六
	 */
	public static List<TimeEntity> convertWeekByDate(Context context, String date) {
		List<TimeEntity> list = new ArrayList<TimeEntity>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(format.parse(date));
			// Moves back to Sunday: a Wednesday (DAY_OF_WEEK 4) moves by SUNDAY - 4 = -3 days, and
			// a Sunday moves by 0.
			c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
			for (int i = 0; i < 7; i++) {
				TimeEntity t = new TimeEntity();
				t.setTime(format.format(c.getTime()));
				t.setDay(c.get(Calendar.DAY_OF_MONTH));
				list.add(t);
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		} catch (ParseException e) {
			// The parse fails before the loop starts, so an unparsable date gives an empty list.
			Logger.error("convertWeekByDate", e);
		}
		return list;
	}

	/**
	 * date (yyyy-MM-dd) 是星期几，如"星期一"
	 */
	public static String getWeekDayByDate(String date) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			// DAY_OF_WEEK runs from 1 to 7 starting on Sunday, so subtracting 1 indexes WEEK_DAYS
			// from 0 to 6.
			return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			Logger.error("getWeekDayByDate", e);
			return "";
		}
	}
}
