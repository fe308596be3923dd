/*
 * Schedules or cancels an Alerm's reminder from outside the edit screen. Save builds the same
 * AlarmReceiver broadcast as the edit screen and repeats it every getSpace() minutes from
 * getTime_start(). Cancel rebuilds a PendingIntent for the same receiver, action and request code
 * (the event id). Intent extras are ignored when PendingIntents are matched, so that is enough to
 * find and cancel the scheduled alarm.
 */
package com.dk.mp.core.activity.alerm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dk.mp.core.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class AlermUtils{
	public static void save(Context context,Alerm alerm){
		Intent intent = new Intent(context,MyAlarmReceiver.class);
		intent.setAction("AlarmReceiver");
		// MyAlarmReceiver reads the event id as a string
		intent.putExtra("eventId", String.valueOf(alerm.getEventId()));
		// A null title, end time or content throws NullPointerException here, and no alarm is set.
		intent.putExtra("title", alerm.getTitle().trim());
		intent.putExtra("time_end", alerm.getTime_end().trim());
		intent.putExtra("contents", alerm.getContent().trim());
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,alerm.getEventId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager aManager =  (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		SimpleDateFormat formatYMD=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// Minutes are converted to milliseconds, so a space of 5 gives 300000. If the start
			// time does not parse, the error is only logged and nothing is scheduled.
			aManager.setRepeating(AlarmManager.RTC_WAKEUP,formatYMD.parse(alerm.getTime_start()).getTime(), alerm.getSpace()*60*1000, pendingIntent);
		} catch (ParseException e) {
	          Logger.error("getFormatTime3", e);
		}
	}
	
	public static void cancel(Context context,Alerm alerm){
		Intent intent = new Intent(context,MyAlarmReceiver.class);
		intent.setAction("AlarmReceiver");
		intent.putExtra("eventId", alerm.getEventId());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,alerm.getEventId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager aManager =  (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		aManager.cancel(pendingIntent);
	}
}
