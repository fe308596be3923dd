/*
 * Shows one schedule event passed in the "eventE" intent extra and lets the user delete or edit
 * it. onCreate loads the reminder arrays, binds the views, then fills them from the event. fillUi
 * also records in selectIndex which reminder entry matches the event's space value, and delete
 * later reads that index to cancel the alarm. Editing opens the settings screen for a result;
 * result code 3 reloads the event into events, and from then on back, the back key and further
 * edits use that reloaded copy. Deleting cancels the alarm, removes the row and broadcasts
 * refreshes to the day, month and week views.
 */
package com.dk.mp.apps.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dk.mp.apps.schedule.R;
import com.dk.mp.apps.schedule.db.ScheduleDBHelper;
import com.dk.mp.apps.schedule.entity.CalendarEntity;
import com.dk.mp.apps.schedule.entity.Event;
import com.dk.mp.apps.schedule.utils.AlarmUtils;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScheduleDetailActivity extends MyActivity implements
		View.OnClickListener {
	private TextView title = null;
	private Button back = null;
	private FrameLayout rightB = null;
	/**
	 * The event received at launch; its id is the key for every later database lookup, delete and
	 * reload in this screen.
	 */
	private Event eventEntity = null;
	String scheduleId;
	private TextView ratingT;
	/**
	 * Loaded from the remain_times and remain_times_id arrays; only minuts is read here, and its
	 * entries must parse as integers because delete calls Integer.parseInt on them.
	 */
	String[] times, minuts;
	Button deleteBtn, editBtn;
	/**
	 * Index into minuts of the event's reminder value; stays 0 when no entry matches.
	 */
	int selectIndex = 0;
	private TextView titleEdit = null;

	private TextView timeEdit = null;

	private TextView placeEdit = null;
	ScheduleDBHelper dbHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schedule_detail);
		initTimes();
		initView();
		// initView has to run first, since fillUi writes into the views it looks up.
		eventEntity = (Event) getIntent().getSerializableExtra("eventE");
		if (eventEntity != null) {
			fillUi(eventEntity);
		}
	}

	private void initTimes() {
		times = this.getResources().getStringArray(R.array.remain_times);
		minuts = this.getResources().getStringArray(R.array.remain_times_id);
	}

	private void initView() {
		title = (TextView) this.findViewById(R.id.title);
		titleEdit = (TextView) findViewById(R.id.titles);
		timeEdit = (TextView) findViewById(R.id.time);
		placeEdit = (TextView) findViewById(R.id.place);
		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		ratingT = (TextView) this.findViewById(R.id.show_rating);
		rightB = (FrameLayout) this.findViewById(R.id.rightView);
		rightB.setVisibility(View.GONE);
		deleteBtn = (Button) this.findViewById(R.id.delete);
		editBtn = (Button) this.findViewById(R.id.edit);
		deleteBtn.setOnClickListener(this);
		editBtn.setOnClickListener(this);
	}

	private void fillUi(Event e) {
		// A space of "-1" is shown as no reminder; any other value is shown as minutes, e.g. "15"
		// becomes 提醒:15分钟.
		if ("-1".equals(e.getSpace())) {
			ratingT.setText("提醒:" + "无");
		} else {
			ratingT.setText("提醒:" + e.getSpace() + "分钟");
		}
		title.setText(this.getResources().getString(R.string.edit_schedule));

		// 标题
		if (StringUtils.isNotEmpty(e.getTitle())) {
			titleEdit.setText(e.getTitle());
		}
		// 时间
		if (StringUtils.isNotEmpty(e.getTime_start())) {
			timeEdit.setText("时间:" + e.getTime_start() + "~" + e.getTime_end());
		}
		// 地点
		if (StringUtils.isNotEmpty(e.getLocation())) {
			placeEdit.setText("地点:" + e.getLocation());
		}
		// The scan keeps the last matching index: if space is "10" and minuts[3] is "10",
		// selectIndex becomes 3. With no match the previous value is kept.
		if (StringUtils.isNotEmpty(e.getSpace())) {
			for (int i = 0; i < minuts.length; i++) {
				if (e.getSpace().equals(minuts[i])) {
					selectIndex = i;
				}
			}
		}

	}

	/**
	 * Reloaded copy of the event after an edit; null until onActivityResult receives result code
	 * 3.
	 */
	Event events;

	@Override
	public void onClick(View v) {
		// After an edit, the reloaded event's day is sent back to the caller; otherwise the screen
		// just closes.
		if (v.getId() == R.id.back) {
			if (events != null) {
				setResutl(events);
			} else {
				finish();
			}
		} else if (v.getId() == R.id.delete) {
			final AlertDialog alert = new AlertDialog(this);
			alert.show("提示", "您确定删除该条信息", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The alarm is cancelled before the row is deleted because getid() looks the
					// row up by id, so it runs while the row is still stored.
					alert.cancel();
					// 取消闹钟
					delete(eventEntity.getTime_start(), eventEntity.getTime_end());
					ScheduleDBHelper dbHelper = new ScheduleDBHelper(ScheduleDetailActivity.this);
					boolean tag = dbHelper.delete(eventEntity.getId());
					// The refresh path runs when delete returns false; a true result only shows
					// the delete_schedule message.
					if (!tag) {
						Intent intent = new Intent(ScheduleDetailActivity.this,
								ScheduleEventsActivity.class);
						intent.putExtra("timeStart",
								getIntent().getStringExtra("timeStart"));
						intent.putExtra("title",
								getIntent().getStringExtra("title"));
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						setResult(2, intent);
						// 刷新
						Intent intent1 = new Intent("update_schedule_day");
						sendBroadcast(intent1);
						Intent intent2 = new Intent("update_schedule_month");
						Logger.error("------index-------" + getIndex());
						// The month view gets the position from getIndex as a string.
						intent2.putExtra("position", String.valueOf(getIndex()));
						sendBroadcast(intent2);
						Intent intent3 = new Intent("update_schedule_week");
						sendBroadcast(intent3);
						finish();
					} else {
						showMessage(getResources().getString(
								R.string.delete_schedule));
					}
				}
			});

		} else if (v.getId() == R.id.edit) {
			Intent intent = new Intent(ScheduleDetailActivity.this,
					ScheduleSettingActivity.class);
			// Passing the reloaded event when there is one makes repeated edits start from the
			// latest stored data.
			if (events != null) {
				intent.putExtra("eventE", events);
			} else {
				intent.putExtra("eventE", eventEntity);
			}
			startActivityForResult(intent, 3);
		}
	}

	/**
	 * Queries the stored event by id and returns its tempId, which delete passes as the alarm's
	 * id.
	 */
	private int getid() {
		dbHelper = new ScheduleDBHelper(ScheduleDetailActivity.this);
		Event ev = dbHelper.queryEventsId(eventEntity.getId());
		return ev.getTempId();
	}

	private void delete(String startTime, String endTime) {

		// The parsed dates are not kept; a ParseException is only printed and the alarm step still
		// runs.
		SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			formatYMD.parse(startTime);
			formatYMD.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A reminder value of -1 means none was set, so nothing is cancelled. Otherwise the
		// minutes from minuts[selectIndex] are passed both negated to TimeUtils.getTimeAfterMins
		// and as is, together with the event's content and the text shown in the place and title
		// views.
		if (Integer.parseInt(minuts[selectIndex]) != -1) {
			AlarmUtils.getIntence()
					.cancleAlarmRemain(
							getid(),
							TimeUtils
									.getTimeAfterMins(-Integer
											.parseInt(minuts[selectIndex])),
							eventEntity.getContent(),
							placeEdit.getText().toString().trim(),
							titleEdit.getText().toString().trim(), startTime,
							endTime, this,
							Integer.parseInt(minuts[selectIndex]));
		}

	}

	/**
	 * Scans the month fragment's schedule positions for an entry on the same calendar day as the
	 * event's start. The last match wins, and 0 is returned when nothing matches.
	 */
	private int getIndex() {
		int index = 0;
		SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (int i = 0; i < ScheduleMonthFragment.getSchedulePosition().size(); i++) {
			Date d1 = null;
			Date d2 = null;
			try {
				d1 = formatYMD.parse(eventEntity.getTime_start());
				d2 = ((CalendarEntity) ScheduleMonthFragment.getSchedulePosition().get(i))
						.getDate();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (equalsDate(d1, d2)) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Compares only the year, month and day fields, so two times on the same day are equal.
	 */
	private Boolean equalsDate(Date date1, Date date2) {
		return (date1.getYear() == date2.getYear())
				&& (date1.getMonth() == date2.getMonth())
				&& (date1.getDate() == date2.getDate()) ? true : false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 3 with data reloads; the event is re-read by the original id and the
		// views are redrawn.
		if (resultCode == 3 && data != null) {
			dbHelper = new ScheduleDBHelper(ScheduleDetailActivity.this);
			events = dbHelper.queryEventsId(eventEntity.getId());
			fillUi(events);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The start time is parsed with the day-only pattern, which stops reading after the date, so a
	 * start of "yyyy-MM-dd HH:mm" yields midnight of that day as a Date extra. The intent is
	 * returned with result code 2.
	 */
	private void setResutl(Event events) {
		SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd");
		Intent intent1 = new Intent(ScheduleDetailActivity.this,
				ScheduleEventsActivity.class);
		try {
			intent1.putExtra("timeStart",
					formatYMD.parse(events.getTime_start()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setResult(2, intent1);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After an edit the back key first sends the reloaded day back; super still handles the
		// key afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && events != null) {
			setResutl(events);
		}
		return super.onKeyDown(keyCode, event);
	}

}
