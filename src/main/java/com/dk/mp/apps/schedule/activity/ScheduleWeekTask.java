/*
 * Loads one day's events off the UI thread and fills the ListView inside the page view that is
 * passed in, whose tag holds the day. getDateList asks the server the first time a formatted day
 * is seen while the network is up. On later calls, or when offline, it reads the local database,
 * and it records each result in m. Item clicks look the day up in m again and open
 * ScheduleDetailActivity with the chosen event and the raw day string.
 */
package com.dk.mp.apps.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dk.mp.apps.schedule.R;
import com.dk.mp.apps.schedule.adapter.listViewAdapter;
import com.dk.mp.apps.schedule.db.ScheduleDBHelper;
import com.dk.mp.apps.schedule.entity.Event;
import com.dk.mp.apps.schedule.http.ScheduleManager;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据日期异步加载事务
 */
public class ScheduleWeekTask extends AsyncTask<View, Void, List<Event>>{
	private ListView listview;
	private Context context;
	Map<String, List<Event>> m = new HashMap<String, List<Event>>();/* 用来存储每条日期的事务列表 */
	public ScheduleWeekTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected List<Event> doInBackground(View... params) {
		final View view = params[0];
		List<Event> bm = null;
		// Without a tag, bm stays null and the adapter shows zero rows.
		if (view.getTag() != null) {
			bm = getDateList(view.getTag().toString());
		}
		// Assigned here and read in onPostExecute, which relies on doInBackground having run
		// first.
		listview = (ListView) view.findViewById(R.id.listView1);
		/* 添加单个item的点击事件 */
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					final View clickedView, int position, long id) {
				// Uses the same formatted key as getDateList, so the clicked position indexes the
				// list the adapter displays.
				List<Event> list = m.get(TimeUtils
						.getFormatTime(view.getTag().toString()));
				if (list != null) {
					Logger.info("onItemClick "
							+ TimeUtils.getFormatTime(view.getTag().toString())
							+ " " + list);
					Event event = list.get(position);
					Intent intent = new Intent(context,
							ScheduleDetailActivity.class);
					intent.putExtra("eventE", event);
					intent.putExtra("timeStart", view.getTag().toString());
					context.startActivity(intent);
				}
			}
		});
		return bm;
	}
	@Override
	protected void onPostExecute(List<Event> bm) {
		listViewAdapter l = new listViewAdapter(context, bm);
		listview.setAdapter(l);
	}
	
	/**
	 * 获取指定日期的事务列表
	 * 
	 * @param time 日期
	 * @return 事务列表，出错时为null
	 */
	public List<Event> getDateList(String time) {
		Logger.info("获取日期数据:" + time);
		List<Event> bm = null;
		String formatTime = TimeUtils.getFormatTime(time);
		try {
			if (DeviceUtil.checkNet(context)) {
				if (m.get(formatTime) == null) {/* 若当前日期已经从服务端加载过了，则不需要重复加载 */
					ScheduleManager ss = ScheduleManager.getIntence();
					bm = ss.getScheduleListInfos(context, formatTime,
							formatTime, 1);
					// A null server result is stored as null, so the day still counts as not
					// loaded and the next call asks the server again.
					m.put(formatTime, bm);/* 保存当前日期的数据列表 */
				} else {
					bm = new ScheduleDBHelper(context).queryEvents(formatTime,
							formatTime, 1);
					Logger.info("获取日期数据  已加载过   本地:" + formatTime + " " + bm);
					m.put(formatTime, bm);/* 保存当前日期的数据列表 */
				}
			} else {
				bm = new ScheduleDBHelper(context).queryEvents(formatTime,
						formatTime, 1);
				Logger.info("获取日期数据  本地:" + formatTime + " " + bm);
				m.put(formatTime, bm);
			}
		} catch (Exception e) {
			// Any failure, from the server or the database, returns null, and the list then shows
			// no rows.
			e.printStackTrace();
			bm = null;
		}
		return bm;
	}

}
