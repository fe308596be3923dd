/*
 * Shows a progress dialog while a background thread syncs the campus map points and then reads
 * them all from the local table, using SchoolMapManager. It then hands them to MpMapActivity on
 * the main thread and closes itself. The worker thread fills ps before it sends the message, so
 * the handler always sees the finished list.
 */
package com.dk.mp.apps.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.dk.mp.apps.map.manager.SchoolMapManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.map.MapPoint;
import com.dk.mp.core.activity.map.MpMapActivity;
import com.dk.mp.framework.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 校园地图
 * 
 */
public class SchoolMapActivity extends MyActivity{
	
	/** 地图点list */
	private List<MapPoint> ps=new ArrayList<MapPoint>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A blank, full-size white layout only fills the screen while loading. The map itself is
		// shown by the activity started in the handler.
		LinearLayout view=new LinearLayout(this);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		view.setBackgroundResource(R.color.white );
		
		setContentView(view);
		setTitle(R.string.map);
		getMapList();
	}
	
	/**
	 * 获取地图点list
	 */
	private void getMapList(){
		showProgressDialog(this);
		new Thread( new Runnable() {
			public void run() {
				// The sync runs first so that the read on the next line includes any points just
				// fetched from the server.
				SchoolMapManager.initMapList(SchoolMapActivity.this);
				ps = SchoolMapManager.getMapList(SchoolMapActivity.this);
				handler.sendEmptyMessage(1);
            }
		}).start();		
	}
	
	/**
	 * A Handler built with no Looper binds to the thread that creates this activity, which is the
	 * main thread. The message value is ignored, so any message opens the map.
	 */
	private Handler handler=new Handler(){
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			Intent intent = new Intent();
			// toArray() returns an Object[], and arrays are Serializable. finish() removes this
			// loading screen, so pressing back skips it.
			intent.putExtra("ps", (Serializable) ps.toArray());
			intent.putExtra("zoom", 18);
			intent.putExtra("title", getReString(R.string.map));
			intent.setClass(SchoolMapActivity.this, MpMapActivity.class);
			startActivity(intent);
			finish();
		}
	};

}
