/*
 * Formats, parses and compares date strings in the patterns "yyyy-MM-dd" and "yyyy-MM-dd HH:mm".
 * Each call makes its own SimpleDateFormat, so no formatter is shared between threads. Most
 * methods log a parse failure and return a fallback value, which differs by method.
 */
package com.dk.mp.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtils {
	private static final String DAY = "yyyy-MM-dd";
	private static final String MINUTE = "yyyy-MM-dd HH:mm";

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 今天 yyyy-MM-dd */
	public static String getToday() {
		return now(DAY);
	}

	/** 现在 yyyy-MM-dd HH:mm */
	public static String getNowTime() {
		return now(MINUTE);
	}

	public static String getNowyear() {
		return now("yyyy");
	}

	/** 今天是星期几: 星期日为0 */
	public static int getWeekDayByToday() {
		// DAY_OF_WEEK counts Sunday as 1, so Sunday gives 0 and Saturday 6.
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
	}

	/** now 不晚于 end 时为true (yyyy-MM-dd HH:mm) */
	public static boolean comparedTime2(String now, String end) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(MINUTE);
			// Equal times give true; an unparseable string gives false.
			return !f.parse(now).after(f.parse(end));
		} catch (ParseException e) {
			Logger.error("comparedTime2", e);
			return false;
		}
	}

	/** start 早于 end 时为true (yyyy-MM-dd HH:mm，只有日期时按日期) */
	public static boolean comparedDate(String start, String end) {
		try {
			Date d1 = parse(start);
			Date d2 = parse(end);
			// Equal dates also give true.
			return !d1.after(d2);
		} catch (Exception e) {
			Logger.error("comparedDate", e);
			// A parse failure answers true, unlike comparedTime2.
			return true;
		}
	}

	private static Date parse(String s) throws ParseException {
		// A day string is exactly ten characters; anything longer, after trimming, is read with
		// the minute pattern.
		return new SimpleDateFormat(s.trim().length() > 10 ? MINUTE : DAY).parse(s.trim());
	}

	/** date(yyyy-MM-dd) 之后 days 天 */
	public static String getAfterDate(String date, int days) {
		SimpleDateFormat f = new SimpleDateFormat(DAY);
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(f.parse(date));
		} catch (ParseException e) {
			Logger.error("getAfterDate", e);
		}
		// Calendar rolls over: one day after the last day of a month gives the first day of the
		// next.
		c.add(Calendar.DAY_OF_MONTH, days);
		return f.format(c.getTime());
	}

	/** 按 from 格式读入，按 to 格式输出 */
	public static String format(String time, String from, String to) {
		try {
			// On failure the input is returned unchanged.
			return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(time));
		} catch (Exception e) {
			Logger.error("format " + time, e);
			return time;
		}
	}

	/** 转为 yyyy-MM-dd */
	public static String getFormatTime(String time) {
		// parse stops after the date, so any time part that follows is dropped.
		return format(time, DAY, DAY);
	}

	/** 现在之后 mins 分钟 yyyy-MM-dd HH:mm */
	public static String getTimeAfterMins(int mins) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, mins);
		return new SimpleDateFormat(MINUTE).format(c.getTime());
	}

	/** 毫秒数转为 yyyy-MM-dd */
	public static String millisToDateStr(String millis) {
		try {
			// A non-numeric input is returned as it was.
			return new SimpleDateFormat(DAY).format(new Date(Long.parseLong(millis)));
		} catch (Exception e) {
			return millis;
		}
	}
}
