/*
 * Handles each alarm broadcast. It reads the extras and launches MyAlerm as a new task, passing
 * the same values on, but only when the end time, title, contents and eventId are all non-empty
 * and TimeUtils.comparedTime2 accepts the current minute against time_end. The time_start and
 * location extras are forwarded even when null; neither AlermPut nor AlermUtils sets them, but
 * MyAlerm's own intent does.
 */
package com.dk.mp.core.activity.alerm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("AlarmReceiver"))
		{
			String time_end = intent.getStringExtra("time_end");
			String time_start = intent.getStringExtra("time_start");
			String title = intent.getStringExtra("title");
			String location = intent.getStringExtra("location");
			String contents = intent.getStringExtra("contents");
			String eventId = intent.getStringExtra("eventId");
			if(StringUtils.isNotEmpty(time_end)&&StringUtils.isNotEmpty(title)&&StringUtils.isNotEmpty(contents)
					&&StringUtils.isNotEmpty(eventId)){
				if(TimeUtils.comparedTime2(getNowTime(),time_end))
				{
					Intent intentAlarm = new Intent(context,MyAlerm.class);
					intentAlarm.putExtra("eventId", eventId);
					intentAlarm.putExtra("title", title);
					intentAlarm.putExtra("location",location);
					intentAlarm.putExtra("contents", contents);
					intentAlarm.putExtra("time_start", time_start);
					intentAlarm.putExtra("time_end", time_end);
					// A receiver's context is not an activity, so launching an activity from it
					// needs NEW_TASK.
					intentAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentAlarm);
				}
			}
		}
	}
	
	/**
	 * 输出当前系统时间
	 */
	private String getNowTime(){
		Date now = new Date(); 
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");//可以方便地修改日期格式
		return dateFormat.format(now);
	}

}
