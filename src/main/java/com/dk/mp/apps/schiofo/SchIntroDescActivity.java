/*
 * Shows the school introduction text. It loads a cached copy from the local database and, in
 * parallel, a copy from the server. Both threads write the introduction field and send message
 * 0x00001. Each message shows whatever the field holds, if it is not null, and hides the progress
 * dialog, so the text left on screen is from whichever thread finished last.
 */
package com.dk.mp.apps.schiofo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dk.mp.apps.schiofo.db.IntroDBHelper;
import com.dk.mp.apps.schiofo.entity.Introduction;
import com.dk.mp.apps.schiofo.manager.SchoolIntroManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.view.textview.DetailView;
import com.dk.mp.framework.R;

/**
 * 学校简介
 */
@SuppressLint("HandlerLeak")
public class SchIntroDescActivity extends MyActivity {
	private DetailView t;
	private final Context context = this;
	private Introduction introduction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_intro_desc);
		t = (DetailView)findViewById(R.id.content);
		init();
		update();
	}
	
	private void init(){
		showProgressDialog(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				IntroDBHelper introDBHelper = new IntroDBHelper(context);
				introduction = introDBHelper.getIntroduction();
				handler.sendEmptyMessage(0x00001);
			}
		}).start();
	}
	
	/**
	 * Unlike the department list, this runs whether or not a network is available.
	 */
	private void update(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				introduction = SchoolIntroManager.getIntro(context);
				handler.sendEmptyMessage(0x00001);
			}
		}).start();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x00001:
				if(introduction != null){
					t.setText(introduction.getContent());
					t.setVisibility(View.VISIBLE);
				}
				break;
			}
			hideProgressDialog();
		}  
	};
}
