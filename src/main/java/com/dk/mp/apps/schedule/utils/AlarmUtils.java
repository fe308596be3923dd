/*
 * Schedules and cancels reminder broadcasts to MyAlarmReceiver through the system AlarmManager.
 * Each method parses a "yyyy-MM-dd HH:mm" time, builds the same intent carrying the event's
 * details, and wraps it in a PendingIntent whose request code is the event id. setAlarmRemain
 * makes the alarm repeat, setAlarmFirstRemain fires it once, and cancleAlarmRemain cancels it. The
 * request code and action match across the three, so a cancel with the same id finds the alarm set
 * by either scheduler.
 */
package com.dk.mp.apps.schedule.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dk.mp.core.activity.alerm.MyAlarmReceiver;
import com.dk.mp.core.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmUtils {

	/**
	 * The class keeps no state of its own; getIntence just returns this shared object.
	 */
	private static AlarmUtils au = new AlarmUtils();

	public static synchronized AlarmUtils getIntence() {
		return au;
	}

	/***
	 * 设置定时器方法
	 * 
	 * @param id
	 *            EventId
	 * @param time
	 *            定时的时间
	 * @param remainRate
	 *            重复时间
	 * @param contents
	 *            发送的主题信息
	 * */
	public void setAlarmRemain(int id, String time, String contents,
			String location, String title, String startTime, String endTime,
			Context context, int remainRate) {

		SimpleDateFormat formatYMD = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");

		Date d1 = null;
		try {
			// The pattern reads a date and a time to the minute, in the device's default time
			// zone, with seconds left at zero.
			d1 = formatYMD.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Logger.error("--------remainTimes-----------" + time);

		Calendar calendar = Calendar.getInstance();
		// The setTime below replaces this current time, so the alarm time comes only from the
		// parsed string.
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setTime(d1);
		Intent intent = new Intent(context, MyAlarmReceiver.class);
		intent.setAction("AlarmReceiver");
		intent.putExtra("eventId", String.valueOf(id));
		intent.putExtra("time_start", startTime);
		intent.putExtra("time_end", endTime);
		intent.putExtra("title", title);
		intent.putExtra("location", location);
		intent.putExtra("contents", contents);
		// Because of FLAG_UPDATE_CURRENT, a second call with the same id updates the extras of the
		// existing PendingIntent rather than creating another one. The new alarm then replaces the
		// earlier one for that PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 使用AlarmManger设置定时提醒
		AlarmManager aManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The interval is remainRate minutes in milliseconds; for example, remainRate 15 gives 15
		// * 60 * 1000 = 900000 ms. RTC_WAKEUP wakes the device at the wall-clock time.
		aManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), remainRate * 60 * 1000,
				pendingIntent);
	}

	/***
	 * 设置定时器方法
	 * 
	 * @param id
	 *            EventId
	 * @param time
	 *            定时的时间
	 * @param remainRate
	 *            重复时间
	 * @param contents
	 *            发送的主题信息
	 * */
	public void setAlarmFirstRemain(int id, String time, String contents,
			String location, String title, String startTime, String endTime,
			Context context, int remainRate) {

		SimpleDateFormat formatYMD = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");

		Date d1 = null;
		try {
			d1 = formatYMD.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Logger.error("--------remainTimes-----------" + time);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setTime(d1);
		Intent intent = new Intent(context, MyAlarmReceiver.class);
		intent.setAction("AlarmReceiver");
		intent.putExtra("eventId", String.valueOf(id));
		intent.putExtra("time_start", startTime);
		intent.putExtra("time_end", endTime);
		intent.putExtra("title", title);
		intent.putExtra("location", location);
		intent.putExtra("contents", contents);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 使用AlarmManger设置定时提醒
		AlarmManager aManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// set fires only once; remainRate takes no part here.
		aManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendingIntent);
	}

	/***
	 * 取消定时器方法
	 * 
	 * @param id
	 *            EventId
	 * @param time
	 *            定时的时间
	 * @param remainRate
	 *            重复时间
	 * @param contents
	 *            发送的主题信息
	 * */
	public void cancleAlarmRemain(int id, String time, String contents,
			String location, String title, String startTime, String endTime,
			Context context, int remainRate) {

		SimpleDateFormat formatYMD = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");

		Date d1 = null;
		try {
			d1 = formatYMD.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setTime(d1);
		Intent intent = new Intent(context, MyAlarmReceiver.class);
		intent.setAction("AlarmReceiver");
		intent.putExtra("eventId", String.valueOf(id));
		intent.putExtra("time_start", startTime);
		intent.putExtra("time_end", endTime);
		intent.putExtra("title", title);
		intent.putExtra("location", location);
		intent.putExtra("contents", contents);
		// cancel matches the PendingIntent by the request code id and by the intent's action and
		// receiver class. The extras play no part in the match.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 使用AlarmManger取消定时提醒
		AlarmManager aManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		aManager.cancel(pendingIntent);
	}

}
