/*
 * Alarm screen that shows an animated image, the title, and an info text built from the extras,
 * while playing the default alarm ringtone in a loop. The ok button rebuilds the scheduling
 * PendingIntent from eventId, cancels the repeating alarm, stops the sound and closes. The cancel
 * button, back, and onPause only stop the sound and close, leaving later repeats scheduled.
 * onDestroy stops and releases the player created in playAlarmRing, so that method must run in
 * onCreate before any handler can use mMediaPlayer.
 */
package com.dk.mp.core.activity.alerm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dk.mp.core.R;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.view.gif.GifView;

import java.io.IOException;

public class MyAlerm extends Activity{
	private TextView titleText;
	private TextView contentText;
	
	private GifView gif;
	private Button cancel;
	private Button button;
	private MediaPlayer mMediaPlayer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_dialog_alerm);
        findView();
        this.playAlarmRing();
	}
	
	/*
	 * 获取页面组件
	 */
	private void findView() {
		gif  = (GifView)findViewById(R.id.gif);
        gif.setGifImage(R.drawable.core_alerm);
        gif.setGifImageType(GifView.GifImageType.COVER);
        
        titleText=(TextView)findViewById(R.id.biaoti);
        contentText=(TextView)findViewById(R.id.content);
        button=(Button)findViewById(R.id.ok);
        cancel=(Button)findViewById(R.id.cancel);
        
        String title = getIntent().getStringExtra("title");
        titleText.setText(title);
        
        // Each part is added only when its extra is non-empty. With only contents "x" present, the
        // text is "\n内容:x", which starts with a line break.
        String info="";
        if(StringUtils.isNotEmpty(getIntent().getStringExtra("location")))
        	info+="地点:"+getIntent().getStringExtra("location");
        if(StringUtils.isNotEmpty(getIntent().getStringExtra("contents")))
        	info+="\n内容:"+getIntent().getStringExtra("contents");
        // time_end is shown only when time_start is present, so a reminder sent by AlermPut or
        // AlermUtils, which carry no time_start, shows no time line.
        if(StringUtils.isNotEmpty(getIntent().getStringExtra("time_start")))
        	info+="\n时间:"+getIntent().getStringExtra("time_start")+" "+getIntent().getStringExtra("time_end");
        contentText.setText(info);
        
        
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentAlarm = new Intent(MyAlerm.this,MyAlarmReceiver.class);
				intentAlarm.setAction("AlarmReceiver");
				intentAlarm.putExtra("eventId", getIntent().getStringExtra("eventId"));
				intentAlarm.putExtra("title", getIntent().getStringExtra("title"));
				intentAlarm.putExtra("location",getIntent().getStringExtra("location"));
				intentAlarm.putExtra("contents", getIntent().getStringExtra("contents"));
				intentAlarm.putExtra("time_start", getIntent().getStringExtra("time_start"));
				intentAlarm.putExtra("time_end", getIntent().getStringExtra("time_end"));
				// The string eventId is parsed back to the int request code used when scheduling,
				// and it must match for the cancel to hit. A non-numeric id throws
				// NumberFormatException.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(MyAlerm.this,
						Integer.parseInt(getIntent().getStringExtra("eventId")), intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager aManager =  (AlarmManager)getSystemService(ALARM_SERVICE);
				aManager.cancel(pendingIntent);
				mMediaPlayer.stop();
				MyAlerm.this.finish();
			}
		});
        cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mMediaPlayer.stop();
				MyAlerm.this.finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stop runs before release, and both run on every destroy, including after the buttons
		// have already stopped playback.
		mMediaPlayer.stop();
		mMediaPlayer.release();
		MyAlerm.this.finish();
	}
	@Override
	protected void onPause() {
		// Any loss of focus, such as another app or the screen turning off, silences the ring and
		// closes the screen rather than leaving it ringing in the background.
		super.onPause();
		mMediaPlayer.stop();
		MyAlerm.this.finish();
	}
    private void playAlarmRing() {//播放的是铃声
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(this, alert);
			final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			// Stream type, looping and prepare are set only when the alarm volume is non-zero.
			if(audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        mMediaPlayer.start();
    }
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the ring and closes without cancelling the repeating alarm, like the cancel
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mMediaPlayer.stop();
			MyAlerm.this.finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
    }
}
