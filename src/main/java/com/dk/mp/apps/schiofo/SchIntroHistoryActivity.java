/*
 * Shows the school history list. Cached entries from the local database and the server's entries
 * are loaded on two background threads. Both write typeList while holding a lock on the activity,
 * then send message 0x00001. Each message builds a new HistoryAdapter over the current list and
 * hides the progress dialog.
 */
package com.dk.mp.apps.schiofo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.dk.mp.apps.schiofo.adapter.HistoryAdapter;
import com.dk.mp.apps.schiofo.db.IntroDBHelper;
import com.dk.mp.apps.schiofo.entity.History;
import com.dk.mp.apps.schiofo.manager.SchoolIntroManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.Logger;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 校史校情
 */
@SuppressLint("HandlerLeak")
public class SchIntroHistoryActivity extends MyActivity {
	private final Context context = this;
	private HistoryAdapter historyAdapter;
	private ListView listView;
	private List<History> typeList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_intro_history);
		findView();
		init();
		update();
	}
	
	private void findView(){
		listView = (ListView)findViewById(R.id.listView);
	}
	
	/**
	 * This runs whether or not a network is available. Unlike init, it overwrites typeList without
	 * a check, so the server's list wins once it arrives.
	 */
	private void update(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<History> fresh = SchoolIntroManager.getHistory(context);
				synchronized (context) {
					typeList = fresh;
				}
				Logger.info(typeList.size()+"");
				handler.sendEmptyMessage(0x00001);
			}
		}).start();
	}
	
	private void init(){
		showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				IntroDBHelper introDBHelper = new IntroDBHelper(context);
				List<History> cached = introDBHelper.getHistory();
				synchronized (context) {
					// The server's history, if it came first, stays.
					typeList = typeList == null ? cached : typeList;
				}
				Logger.info(typeList.size()+"");
				handler.sendEmptyMessage(0x00001);
			}
		}).start();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x00001:
				// Each message makes a new adapter rather than updating the old one, so the list
				// redraws from the current typeList.
				historyAdapter = new HistoryAdapter(context,typeList);
				listView.setAdapter(historyAdapter);
				break;
			}
			hideProgressDialog();
		}  
	};
}
