/*
 * Edits one reminder and schedules it. The title, content and start/end fields are filled from
 * intent extras when present. Otherwise start is the current minute and end is the same minute one
 * day later. The time buttons open a wheel picker. On save, a repeating RTC_WAKEUP broadcast to
 * MyAlarmReceiver is set to fire every five minutes from the start time, the Alerm is stored
 * through AlermDBHelper, and the screen closes with RESULT_OK. Every time string uses the
 * "yyyy-MM-dd HH:mm" pattern, which is shared by getNowTime, getAfterDate and the parse on save.
 */
package com.dk.mp.core.activity.alerm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.view.wheel.WheelDateAndTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlermPut extends MyActivity{
	private EditText titleText;
	private EditText contentText;
	private Button space;
	
	private int eventId;
	/**
	 * Copied unchanged from the "key" extra into the saved Alerm; it stays null when the extra is
	 * absent.
	 */
	private String key;
	
	private Button save;
	private Button cancel;
	private Button time_start;
	private Button time_end;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_dialog_alermput);
        findView();
	}
	/*
	 * 获取页面组件
	 */
	private void findView() {
        titleText=(EditText)findViewById(R.id.title_put);
        contentText=(EditText)findViewById(R.id.content_put);
        save=(Button)findViewById(R.id.save);
        cancel=(Button)findViewById(R.id.cancel);
        time_start=(Button)findViewById(R.id.time_start);
        time_end=(Button)findViewById(R.id.time_end);
        space=(Button)findViewById(R.id.space);
        
        // This runs before the content is filled in below, so it only places the cursor after
        // whatever text the layout gave the field.
        contentText.setSelection(contentText.length());
        
        time_start.setText(getNowTime());
        time_end.setText(getAfterDate(getNowTime(),1));
        
        
        // eventId is also the PendingIntent request code, so saving again with the same id
        // replaces that alarm instead of adding a second one. When absent, the clock gives each
        // new alarm its own id.
        eventId = getIntent().getIntExtra("eventId", (int) System.currentTimeMillis());
        
        String title=getIntent().getStringExtra("title");
        String content=getIntent().getStringExtra("content");
        String dateStr = getIntent().getStringExtra("time_start");
		String timeStr = getIntent().getStringExtra("time_end");
		Logger.info("dateStr:"+dateStr);
		Logger.info("timeStr:"+timeStr);
        key=getIntent().getStringExtra("key");
        
        // An extra replaces the default only when it is present; a null extra keeps the now /
        // now-plus-one-day values set above.
        if(dateStr!=null){
        	time_start.setText(dateStr);
        }
        if(timeStr!=null){
        	time_end.setText(timeStr);
        }
        
        titleText.setText(title);
        contentText.setText(content);
        
        click();
	}
	
	
	/*
	 * 获取当前时间
	 */
	private String getNowTime(){
		Date now = new Date(); 
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");//可以方便地修改日期格式
		return dateFormat.format(now);
	}
	/*
	 * 传入时间，加上外边传入的天数，得到结束天数时间
	 */
	public static String getAfterDate(String time,int days) {  
		SimpleDateFormat sm =new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendar = Calendar.getInstance();  
        Date date=new Date();  
        try {  
            date = sm.parse(time);  
        } catch (ParseException e) {  
            e.printStackTrace();
        }  
        calendar.setTime(date);  
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + days);  
        return sm.format(calendar.getTime());  
    }  
	/*
	  * 判断中英文混合的String字符串长度
	  * @param c
	  */
	private long calculateLength(CharSequence c) {  
	     double len = 0;  
	     for (int i = 0; i < c.length(); i++) {  
	         int tmp = c.charAt(i);  
	         if (tmp > 0 && tmp < 127) {  
	                 len += 0.5;  
	        } else {  
	                 len++;  
	         }  
	    }  
	    return Math.round(len);  
	} 
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes without calling setResult, so the caller gets the default RESULT_CANCELED
		// and nothing is scheduled or saved.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlermPut.this.finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
    }
	/**
	 * 监听键
	 */
	private void click() {
		save.setOnClickListener(new View.OnClickListener(){
			
				@Override
				public void onClick(View v) {
					try{
						
						 //判断输入
						if(StringUtils.isNotEmpty(contentText.getText().toString()))
						{
							Alerm alerm = new Alerm();
						
							alerm.setContent(contentText.getText().toString().trim());
							alerm.setEventId(eventId);
							// Five minutes is the same value as the 5*60*1000 ms repeat interval
							// passed to setRepeating below.
							alerm.setSpace(5);
							alerm.setTime_end(time_end.getText().toString().trim());
							alerm.setTime_start(time_start.getText().toString());
							alerm.setTitle(titleText.getText().toString().trim());
							
							// MyAlarmReceiver opens the alarm screen only when title, time_end,
							// contents and eventId are all non-empty, so these four extras must
							// stay in step with its checks.
							Intent intent = new Intent(AlermPut.this,MyAlarmReceiver.class);
							intent.setAction("AlarmReceiver");
							intent.putExtra("eventId", String.valueOf(eventId));
							intent.putExtra("title", titleText.getText().toString().trim());
							intent.putExtra("time_end", time_end.getText().toString().trim());
							intent.putExtra("contents", contentText.getText().toString().trim());
							
							// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent
							// with the same request code, so re-saving an event updates the text
							// the alarm will show.
							PendingIntent pendingIntent = PendingIntent.getBroadcast(AlermPut.this,eventId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
							AlarmManager aManager =  (AlarmManager)getSystemService(ALARM_SERVICE);
							SimpleDateFormat formatYMD=new SimpleDateFormat("yyyy-MM-dd HH:mm");
								try {
									// 5*60*1000 = 300000 ms between repeats. A start time already
									// in the past makes AlarmManager fire at once and then repeat.
									aManager.setRepeating(AlarmManager.RTC_WAKEUP,formatYMD.parse(time_start.getText().toString()).getTime(), 5*60*1000, pendingIntent);
									showMessage("添加提醒成功");
									// The record is written only after the alarm has been set. A
									// ParseException is only logged, so nothing is saved and the
									// screen stays open.
									AlermDBHelper h = new AlermDBHelper(AlermPut.this);
									alerm.setKey(key);

									alerm.setTime(time_start.getText().toString());
									h.saveAlerm(alerm);
								    // The result intent carries no data; the caller only learns
								    // that a save happened.
								    Intent resultIntent = new Intent();
								    AlermPut.this.setResult(RESULT_OK, resultIntent);
					                AlermPut.this.finish();
								} catch (ParseException e) {
			                        Logger.error("getFormatTime3", e);
								}  
						}
						else{
							showMessage(R.string.tipnull);
						}
						
					}catch(Exception e){
						e.printStackTrace();
					}
			}
			});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlermPut.this.finish();
			}
		});
		// The picker opens at the button's current text, and confirming writes the chosen value
		// back before closing the dialog; the end button works the same way.
		time_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					final WheelDateAndTime w=new WheelDateAndTime(AlermPut.this);
					w.show(time_start.getText().toString(),new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							time_start.setText(w.getResult());
							w.cancel();
						}
					});
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		time_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					final WheelDateAndTime w=new WheelDateAndTime(AlermPut.this);
					w.show(time_end.getText().toString(),new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							time_end.setText(w.getResult());
							w.cancel();
						}
					});
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
