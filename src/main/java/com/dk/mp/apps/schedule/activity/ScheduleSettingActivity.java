/*
 * Creates or edits one schedule entry. onCreate reads an optional serialized Event under "eventE";
 * fillUi shows it when present, and otherwise fillView fills in default values. The finish button
 * checks title, place, content and the two times, then runs submit on a worker thread. submit
 * saves the entry through insertData, sets an alarm unless the reminder value is -1, and
 * broadcasts refreshes to the day, month and week views. The handler then hides the progress
 * dialog, and the activity finishes with result code 3. The arrays times and minuts are parallel,
 * and selectIndex picks the same entry in both.
 */
package com.dk.mp.apps.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.mp.apps.schedule.R;
import com.dk.mp.apps.schedule.db.ScheduleDBHelper;
import com.dk.mp.apps.schedule.entity.CalendarEntity;
import com.dk.mp.apps.schedule.entity.Event;
import com.dk.mp.apps.schedule.utils.AlarmUtils;
import com.dk.mp.apps.schedule.utils.CalendarUtil;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.ListRadioDialog;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.core.view.wheel.WheelDateAndTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 *  添加日程
 */
public class ScheduleSettingActivity extends MyActivity implements View.OnClickListener{

	private TextView title;
	private Button back;
	private TextView rightBtn;
	private RelativeLayout startTimeLayout,endTimeLayout,rateLayout;
	private Event eventEntity = null;
	private TextView ratingT;
	private TextView startTime,endTime;
	/**
	 * Index into both times (the label shown) and minuts (the minute value saved); new entries
	 * start at 2, and edited entries start at 0 until fillUi finds a match.
	 */
	int selectIndex = 0;
	private EditText titleEdit,contentEdit,placeEdit;
	/**
	 * Parallel resource arrays: times[i] is the label for the reminder value minuts[i], and submit
	 * reads each minuts value with Integer.parseInt.
	 */
	String[] times,minuts;
	String  month;
	ScheduleDBHelper dbHelper = null;
	/**
	 * Id of the row being saved; insertData sets it and getid reads it back, so getid must run
	 * after insertData.
	 */
	String scheduleId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schedule_setting);
		// Must run before fillView or fillUi, because both index into times and minuts.
		initTimes();
		initView();
		// Whether this extra is present decides edit mode (fillUi) or create mode (fillView).
		eventEntity = (Event)getIntent().getSerializableExtra("eventE");
		month= getIntent().getStringExtra("month");
		if(eventEntity!=null){
			fillUi(eventEntity);
		}else{
			fillView();
			title.setText(getResources().getString(R.string.create_schedule));
		}

	}
	private void initTimes(){
		times = getResources().getStringArray(R.array.remain_times);
		minuts = getResources().getStringArray(R.array.remain_times_id);

	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		startTimeLayout = (RelativeLayout)findViewById(R.id.start_time_layout);
		endTimeLayout = (RelativeLayout)findViewById(R.id.endtime_layout);
		rateLayout = (RelativeLayout)findViewById(R.id.rate_layout);
		title = (TextView)findViewById(R.id.title);
		titleEdit = (EditText)findViewById(R.id.schedule_title);
		contentEdit = (EditText)findViewById(R.id.schedule_content);
		placeEdit = (EditText)findViewById(R.id.schedule_place);
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);

		ratingT = (TextView)findViewById(R.id.show_rating);
		rightBtn = (TextView)findViewById(R.id.right_txt);
		rightBtn.setText(getResources().getString(R.string.finish));
		rightBtn.setOnClickListener(this);
		startTime = (TextView)findViewById(R.id.show_starttime);
		endTime = ((TextView)findViewById(R.id.show_endtime));
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		rateLayout.setOnClickListener(this);
	}

	/**
	 * 填充数据
	 */
	private void fillView(){
		// A new entry runs from now until 120 minutes later.
		startTime.setText( TimeUtils.getTimeAfterMins(0));
		endTime.setText( TimeUtils.getTimeAfterMins(120));

		title.setText(getResources().getString(R.string.create_schedule));
		ratingT.setText(times[2]);
		selectIndex = 2;
	}


	private void fillUi(Event event){
		startTime.setText(event.getTime_start());
		endTime.setText(event.getTime_end());
		// The stored value "-1" means no reminder and shows "无"; any other value is shown as that
		// number followed by "分钟", not as the label from times.
		if("-1".equals(event.getSpace())){
			ratingT.setText("无");
		}else{
			ratingT.setText(event.getSpace()+"分钟");
		}
		title.setText(getResources().getString(R.string.edit_schedule));
		if(StringUtils.isNotEmpty(event.getTitle())){
			titleEdit.setText(event.getTitle());
		}
		if(StringUtils.isNotEmpty(event.getContent())){
			contentEdit.setText(StringUtils.operateHtmlStr(event.getContent()));
		}
		if(StringUtils.isNotEmpty(event.getLocation())){
			placeEdit.setText(event.getLocation());
		}
		// The loop keeps the last index whose minuts value equals the stored space; if none
		// matches, selectIndex stays at 0.
		if(StringUtils.isNotEmpty(event.getSpace())){
			//获取id
			for(int i=0;i<minuts.length;i++){
				if(event.getSpace().equals(minuts[i])){
					selectIndex = i;
				}
			}
		}
	}



	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back){
			finish();
		}else if(v.getId()==R.id.right_txt){//完成
			// If either text fails to parse, the exception is only printed, and d1 or d2 reaches
			// comparedDate as null.
			SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date d1 = null;
			Date d2 = null;
			try {
				d1 = formatYMD.parse(startTime.getText().toString());
				d2 = formatYMD.parse(endTime.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Checks run in this order: title, place, content, then time order. Only the first
			// failure is shown, and nothing is saved.
			if(!StringUtils.isNotEmpty(titleEdit.getText().toString().trim())){
				showMessage(getResources().getString(R.string.schedule_title_isnull));
				titleEdit.setSelection(0);
			}else if(!StringUtils.isNotEmpty(placeEdit.getText().toString().trim())){
				showMessage(getResources().getString(R.string.schedule_place_isnull));
				placeEdit.setSelection(0);
			}else if(!StringUtils.isNotEmpty(contentEdit.getText().toString().trim())){
				showMessage(getResources().getString(R.string.schedule_content_isnull));
				contentEdit.setSelection(0);
			}
			else if(!CalendarUtil.comparedDate(d1,d2)){
				showMessage(getResources().getString(R.string.compare_time));
			} else{
				showProgressDialog(this);
				// submit does the database and alarm work away from the UI thread and calls finish
				// itself.
				new Thread(new Runnable() {
					@Override
					public void run() {
						submit(startTime.getText().toString(),endTime.getText().toString());
					}
				}).start();
			}
		}else if(v.getId()==R.id.start_time_layout){//开始时间

			final WheelDateAndTime startT = new WheelDateAndTime(this);
			// The picker opens at the time shown now, and the field is overwritten only from its
			// confirm listener.
			startT.show(startTime.getText().toString(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startTime.setText(startT.getResult());
					startT.cancel();
				}
			});

		}else if(v.getId()==R.id.endtime_layout){//结束时间

			final  WheelDateAndTime endT = new WheelDateAndTime(this);
			endT.show( endTime.getText().toString(),new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					endTime.setText(endT.getResult());
					endT.cancel();
				}
			});
		}else if(v.getId()==R.id.rate_layout){//提醒
			final ListRadioDialog radio=new ListRadioDialog(this);
			radio.show(times,new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,int position, long id) {
					// The chosen position indexes both arrays, so the label and the saved minute
					// value stay matched.
					selectIndex = position;
					ratingT.setText(times[selectIndex]);
					radio.cancel();
				}
			});
		}
	}

	//插入数据表
	private void insertData(){
		// When editing, the existing id is kept so the saved Event carries the same id. When
		// creating, a random UUID is used. If the edited event has an empty id, scheduleId keeps
		// its earlier value.
		if(eventEntity!=null){
			if(StringUtils.isNotEmpty(eventEntity.getId())){
				scheduleId = eventEntity.getId();
			}
		}else{
			scheduleId =  UUID.randomUUID().toString();
		}
		dbHelper = new ScheduleDBHelper(this);
		Event ev= new Event();
		ev.setTitle(titleEdit.getText().toString().trim());
		ev.setContent(contentEdit.getText().toString().trim());
		ev.setLocation(placeEdit.getText().toString().trim());
		// The raw minute string is stored, such as "-1" for no reminder.
		ev.setSpace(minuts[selectIndex]);
		ev.setAttendLeader("");
		ev.setId(scheduleId);
		// The reminder is counted back from the start, as the alarm in submit: 15 minutes passes -15.
		ev.setMentionTime(CalendarUtil.getTimeAfterMins(-Integer.parseInt(minuts[selectIndex]), startTime.getText().toString()));
		ev.setTime_start(startTime.getText().toString());
		ev.setTime_end(endTime.getText().toString());
		dbHelper.save(ev);
	}


	//查询临时id
	private int getid(){
		// Reads the row just saved, found by scheduleId, and returns its tempId, which is passed
		// to AlarmUtils as the alarm's id.
		dbHelper = new ScheduleDBHelper(this);
		Event ev= dbHelper.queryEventsId(scheduleId);
		return ev.getTempId();

	}

	/**
	 * 提交数据库，
	 */
	private void submit(String startTime,String endTime){
		//存数据库
		insertData();
		//设置提醒时间
		//设置提醒
		if(Integer.parseInt(minuts[selectIndex])!=-1){
			// A value of 0 goes to setAlarmFirstRemain and any other value to setAlarmRemain. With
			// "30", the alarm time is getTimeAfterMins(-30, startTime), which is 30 minutes before
			// the start.
			if(Integer.parseInt(minuts[selectIndex])==0){
				AlarmUtils.getIntence().setAlarmFirstRemain(getid(), CalendarUtil.getTimeAfterMins(-Integer.parseInt(minuts[selectIndex]), startTime),contentEdit.getText().toString(), placeEdit.getText().toString().trim(),titleEdit.getText().toString().trim(),startTime,endTime,this,Integer.parseInt(minuts[selectIndex]));
			}else{
				AlarmUtils.getIntence().setAlarmRemain(getid(), CalendarUtil.getTimeAfterMins(-Integer.parseInt(minuts[selectIndex]), startTime),contentEdit.getText().toString(), placeEdit.getText().toString().trim(),titleEdit.getText().toString().trim(),startTime,endTime,this,Integer.parseInt(minuts[selectIndex]));
			}
		}
		Logger.error("--------getid()------"+getid());
		Intent intentD = new Intent("update_schedule_day");//发送广播
		sendBroadcast(intentD);
		// The month refresh is only sent when the month fragment's static list has items, and it
		// carries the position found by getIndex.
		if(ScheduleMonthFragment.calendarLists!=null && ScheduleMonthFragment.calendarLists.size()>0){
			Intent intent = new Intent("update_schedule_month");//发送广播
			Logger.error("------monthindex-------"+getIndex());
			intent.putExtra("position", String.valueOf(getIndex()));//更新
			sendBroadcast(intent);
		}

		Intent intentW = new Intent("update_schedule_week");//发送广播
		sendBroadcast(intentW);

		// mHander was created with the activity, so the dialog is hidden on that thread rather
		// than on this worker thread.
		mHander.sendEmptyMessage(0);
		Intent intent = new Intent();
		setResult(3, intent);
		finish();

	}
	/**
	 * Returns the last position in the month fragment's list whose date falls on the same day as
	 * the start time, or 0 if none does.
	 */
	private int getIndex(){
		SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		int index = 0;
		for(int i=0;i<ScheduleMonthFragment.getSchedulePosition().size();i++){
			Date d1 = null;
			Date d2 = null;
			try {
				d1 = formatYMD.parse(startTime.getText().toString());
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

	/**
	 * Compares only year, month and day through the Date getters, so times on the same day are
	 * equal; for example, 09:00 and 23:30 on one date match.
	 */
	private Boolean equalsDate(Date date1, Date date2) {
		return date1.getYear() == date2.getYear()
				&& date1.getMonth() == date2.getMonth()
				&& date1.getDate() == date2.getDate();
	}

	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					hideProgressDialog();
					break;
			}
		}
	};

}
