/*
 * Lists the schedule events of one day, from the server when online or from the local database
 * when not. Either way the list reaches the UI through mHandler. Tapping an event opens its
 * detail, and the list is loaded again when that screen finishes with result code 2.
 */
package com.dk.mp.apps.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.apps.schedule.R;
import com.dk.mp.apps.schedule.adapter.EventsAdapter;
import com.dk.mp.apps.schedule.db.ScheduleDBHelper;
import com.dk.mp.apps.schedule.entity.Event;
import com.dk.mp.apps.schedule.http.ScheduleManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.DeviceUtil;

import java.util.List;

/**
 * 某一天的日程列表（timeStart: yyyy-MM-dd，title: 标题）；日程删除或修改后（结果2）重新加载
 */
public class ScheduleEventsActivity extends MyActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private TextView noData;
	private List<Event> eventList;
	private String day, title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_event_list);
		day = getIntent().getStringExtra("timeStart");
		title = getIntent().getStringExtra("title");
		setTitle(title);
		listView = (ListView) findViewById(R.id.event_list);
		noData = (TextView) findViewById(R.id.no_data);
		listView.setOnItemClickListener(this);
		getList();
	}

	/**
	 * Online, the server call runs on a worker thread; offline, the database query runs on the
	 * calling thread. Both post message 0 carrying the list for the same day as start and end, so
	 * handleMessage is the one place the screen updates.
	 */
	private void getList() {
		if (DeviceUtil.checkNet(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					mHandler.obtainMessage(0, ScheduleManager.getIntence().getScheduleListInfos(ScheduleEventsActivity.this, day, day, 1)).sendToTarget();
				}
			}).start();
		} else {
			mHandler.obtainMessage(0, new ScheduleDBHelper(this).queryEvents(day, day, 1)).sendToTarget();
		}
	}

	/**
	 * Created with the activity, so it runs on the main thread, where the views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			eventList = (List<Event>) msg.obj;
			// A new adapter is built on each load. Either the list or the no_data text is shown,
			// depending on whether the day has events.
			listView.setAdapter(new EventsAdapter(ScheduleEventsActivity.this, eventList));
			listView.setVisibility(eventList.size() > 0 ? View.VISIBLE : View.GONE);
			noData.setVisibility(eventList.size() > 0 ? View.GONE : View.VISIBLE);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ScheduleDetailActivity.class);
		// Event is Serializable, so it goes into the extra whole; day and title are passed on too.
		intent.putExtra("eventE", eventList.get(position));
		intent.putExtra("timeStart", day);
		intent.putExtra("title", title);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checks only the result code, not the request code.
		if (resultCode == 2) {
			getList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
