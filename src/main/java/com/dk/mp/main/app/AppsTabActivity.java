/*
 * Builds the app tab bar. Categories are loaded on a background thread, then handler adds one tab
 * per category, each hosting AppsListActivity with the category id as its "id" extra, and sizes
 * the tabs. An "action.refreshApp" broadcast clears every tab and repeats the load. The receiver
 * is registered in onCreate and unregistered in onDestroy. Back opens the exit dialog instead of
 * closing the screen.
 */
package com.dk.mp.main.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.app.AppCat;
import com.dk.mp.core.app.AppCatManager;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.view.tabhost.AnimTabActivity;
import com.dk.mp.framework.R;

import java.util.List;

public class AppsTabActivity extends AnimTabActivity {
	private List<AppCat> types;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app);
		findViewById(R.id.back).setVisibility(View.GONE);
		init();
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("action.refreshApp");
	    registerReceiver(mRefreshBroadcastReceiver, intentFilter);
	}

	 /**
     * 收到刷新广播后重新加载应用分类
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.refreshApp")) {
                Logger.info("AppsTabActivity.mRefreshBroadcastReceiver:action.refreshApp");
                // The old tabs are removed before reloading, so the refreshed categories replace
                // them instead of being appended.
                removeAllView();
                init();
            }
        }
    };
    
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Tab index i follows the order AppCatManager returns. initTabWidth runs only after
			// all the tabs exist.
			for (int i = 0; i < types.size(); i++) {
				Intent intent = new Intent(AppsTabActivity.this,
						AppsListActivity.class);
				intent.putExtra("id", types.get(i).getId());
				setIndicator(types.get(i).getName(), i, intent);
			}
			initTabWidth();
		}
	};

	private void init() {

		new Thread(new Runnable() {
			public void run() {
				// types is written here and read by handler only after this message arrives.
				types = AppCatManager.getAppCat(AppsTabActivity.this);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * 返回键的监听事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.info("AppsTabActivity onKeyDown-------------------------");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog alertDialog = new AlertDialog(this);
			// Returning true keeps the default Back handling from closing the activity.
			alertDialog.exitApp();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 注销刷新广播
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}
}
