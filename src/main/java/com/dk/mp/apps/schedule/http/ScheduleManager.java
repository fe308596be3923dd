/*
 * Fetches schedule events for a date range from the server, stores them in the local database
 * through ScheduleDBHelper, and returns the events read back from that database. getIntence hands
 * out one shared instance. The static keyMap records which ranges have been fetched during the
 * process's lifetime, so a repeat request for the same range goes straight to the database.
 */
package com.dk.mp.apps.schedule.http;

import android.content.Context;

import com.dk.mp.apps.schedule.db.ScheduleDBHelper;
import com.dk.mp.apps.schedule.entity.Event;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程表相关连接服务端的操作接口在这个类里面
 * 
 */
public class ScheduleManager {

	/**
	 * The only instance: the constructor is private, so getIntence always returns this object.
	 */
	public static final ScheduleManager scheduleManger = new ScheduleManager();

	// 存放已更新的日期的map;
	public static final HashMap<String, String> keyMap = new HashMap<String, String>();

	private ScheduleManager() {
	}

	public static synchronized ScheduleManager getIntence() {

		return scheduleManger;
	}

	/**
	 * 服务器端的获取课程表信息的接口
	 * */
	public List<Event> getScheduleListInfos(Context context,
			String beginTime, String endTime, int flag) {
		List<Event> lists = new ArrayList<Event>();
		// keyMap is keyed by both dates, so each range is fetched once and then served from the
		// database.
		if (!keyMap.containsKey(beginTime + "~" + endTime)) {
			try {
				// Both dates go in as query parameters. Each entry of the response's "data" array
				// is mapped field by field into an Event. getString throws if any of the nine keys
				// is missing, which sends the whole batch to the catch below.
				JSONObject object = HttpClientUtil.getJsonByGet(context,
						"apps/oa/getSchedule?startDate=" + beginTime
								+"&endDate="+ endTime);
				// A null response saves nothing and leaves the range unmarked.
				if (object != null) {
					Logger.info("getinterfaces:" + object.toString());
					JSONArray arrary = object.getJSONArray("data");
					for (int i = 0; i < arrary.length(); i++) {
						JSONObject json = arrary.getJSONObject(i);
						Event event = new Event();
						event.setTitle(json.getString("title"));
						event.setId(json.getString("id"));
						event.setContent(json.getString("content"));
						event.setSpace(json.getString("space"));
						event.setTime_start(json.getString("time_start"));
						event.setTime_end(json.getString("time_end"));
						event.setLocation(json.getString("location"));
						event.setAttendLeader(json.getString("attendLeader"));
						event.setMentionTime(json.getString("mentionTime"));
						lists.add(event);
					}
					new ScheduleDBHelper(context).saveList(lists);
					// The range is marked only after saveList returns. If the request or the save
					// throws, the range stays unmarked and the next call fetches again.
					keyMap.put(beginTime + "~" + endTime, beginTime);
				}
			} catch (Exception e) {
				// A failure is only printed. The method still goes on to the database query, so it
				// returns whatever was stored earlier for the range.
				e.printStackTrace();
			}
			ScheduleDBHelper dbHelper = new ScheduleDBHelper(context);
			// The result is always the database query, never the parsed list, so a fresh fetch and
			// a cached call return data in the same way.
			lists = dbHelper.queryEvents(beginTime,endTime,flag);
		} else {
			ScheduleDBHelper dbHelper = new ScheduleDBHelper(context);
			lists = dbHelper.queryEvents(beginTime, endTime, flag);
		}
		return lists;
	}

}
