/*
 * Lists today's schedule entries and keeps the list up to date. onCreateView registers a receiver
 * for "update_schedule_day" and sets both startTime and endTime to CalendarUtil.getNowTime()
 * before loading. With a network, getList fetches through ScheduleManager on a worker thread;
 * without one, it queries ScheduleDBHelper on the calling thread. Both paths end in mHander, which
 * toggles the empty view, may ask the month view to refresh, and rebinds the adapter. Tapping an
 * item opens ScheduleDetailActivity, and any result that carries data reloads the list.
 */
package com.dk.mp.apps.schedule.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.apps.schedule.R;
import com.dk.mp.apps.schedule.adapter.EventsAdapter;
import com.dk.mp.apps.schedule.db.ScheduleDBHelper;
import com.dk.mp.apps.schedule.entity.CalendarEntity;
import com.dk.mp.apps.schedule.entity.Event;
import com.dk.mp.apps.schedule.http.ScheduleManager;
import com.dk.mp.apps.schedule.utils.CalendarUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.ProgressDialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 日程今日
 */
public class ScheduleToadyFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private FrameLayout rightB = null;
	private ListView listView = null;//日程列表
	private TextView noSchedule;
	private List<Event> eventList;
	ScheduleDBHelper dbHelper;
	EventsAdapter eventsA = null;
	String startTime,endTime;
	/**
	 * Whether the first completed load returned any entries; it is fixed once isHaveD turns false.
	 */
	boolean isHaveData = true;
	/**
	 * True until the first load reaches the handler.
	 */
	boolean isHaveD = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.schedule_today_view, null);
		//注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_schedule_day");
		// Paired with the unregisterReceiver call in onDestroy.
		getActivity().registerReceiver(mRefreshBroadcastReceiver, filter);
		// The same value is used as both the start and the end of the query range.
		startTime = CalendarUtil.getNowTime();
		endTime = CalendarUtil.getNowTime();
		Logger.error("------startTime--------"+startTime);
		initView(view);
		getList(startTime,endTime);
		return view;
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.error("--------UPDATE_SCHEDULE_DAY--------");
			if (action.equals("update_schedule_day")) {
				getList(startTime,endTime);
			}
		}
	};

	/**
	 * Returns the last month-list position that falls on today's date (taken from getNowTimes in
	 * "yyyy-MM-dd HH:mm"), or 0 if none does.
	 */
	private int getIndex(){
		SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		int index = 0;
		for(int i=0;i<ScheduleMonthFragment.getSchedulePosition().size();i++){
			Date d1 = null;
			Date d2 = null;
			try {
				d1 = formatYMD.parse(CalendarUtil.getNowTimes());
				d2 = ((CalendarEntity) ScheduleMonthFragment.getSchedulePosition().get(i)).getDate();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (equalsDate(d1,d2)) {
				index = i;
			}
		}
		return index;
	}

	private Boolean equalsDate(Date date1, Date date2) {
		boolean b = false;
		if (date1.getYear() == date2.getYear()
				&& date1.getMonth() == date2.getMonth()
				&& date1.getDate() == date2.getDate()) {
			b = true;
		}
		return b;
	}

	private void showNoSchedule() {
		if (eventList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			noSchedule.setVisibility(View.GONE);
		} else {
			noSchedule.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}



	/**
	 * 获取数据
	 */
	public void getList( final String beginTime, final String endTime) {
		// Shown before either path. handleMessage dismisses it for every message.
		ProgressDialogUtil.getIntence(getActivity()).onLoading("");
		if (DeviceUtil.checkNet(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					eventList = ScheduleManager.getIntence().getScheduleListInfos(getActivity(), beginTime, endTime, 1);
					mHander.sendEmptyMessage(0);
				}
			}).start();
		}else{
			// The offline path still posts message 0, so both paths share the same UI update.
			dbHelper = new ScheduleDBHelper(getActivity());
			eventList = dbHelper.queryEvents(beginTime,endTime,1);
			mHander.sendEmptyMessage(0);
		}
	}

	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showNoSchedule();
					if(isHaveD){// 表示  初始加载中日程
						if(eventList.size()>0){
							isHaveData = true;
						}else{
							isHaveData = false;
						}
						isHaveD = false;
					}
					// Any exception while building the broadcast is caught, so the adapter below
					// is still rebound.
					try {
						// Sent only when the first load had entries and this load is empty. For
						// example, if today's last entry is deleted, the month grid is told to
						// refresh today's position.
						if(isHaveData&&eventList.size()==0 && ScheduleMonthFragment.calendarLists!=null&&ScheduleMonthFragment.calendarLists.size()>0){
							Intent intent = new Intent("update_schedule_month");//发送广播
							Logger.error("------index-------"+getIndex());
							intent.putExtra("position", String.valueOf(getIndex()));//更新
							getActivity().sendBroadcast(intent);

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					eventsA = new EventsAdapter(getActivity(), eventList);
					listView.setAdapter(eventsA);
					break;

				default:
					break;
			}
			ProgressDialogUtil.getIntence(getActivity()).dismissDialog();
		}
	};

	private void initView(View view) {

		rightB = (FrameLayout) view.findViewById(R.id.rightView);
		listView = (ListView)view.findViewById(R.id.event_list);
		noSchedule = (TextView) view.findViewById(R.id.no_data);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back){
			getActivity().finish();
		} 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passed under "eventE", the same key ScheduleSettingActivity reads to enter edit mode.
		Event event = (Event) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(),ScheduleDetailActivity.class);
		intent.putExtra("eventE", event);
		intent.putExtra("timeStart", startTime);
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither requestCode nor resultCode is checked; any non-null data resets the range to now
		// and reloads.
		if (data != null) {
			startTime  = CalendarUtil.getNowTime();
			endTime = CalendarUtil.getNowTime();
			getList(startTime,endTime);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}

}
