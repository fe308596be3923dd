/*
 * Shows a three-tab screen of recommended apps, each tab hosting SettingApkActivity with a "type"
 * extra of all, installed or upgrade. When the screen is destroyed it broadcasts the actions
 * action.refreshApp and action.refreshAppTab.
 */
package com.dk.mp.main.setting;

import android.content.Intent;
import android.os.Bundle;

import com.dk.mp.core.util.Logger;
import com.dk.mp.core.view.tabhost.AnimTabActivity;
import com.dk.mp.framework.R;

/**
 * 应用推荐Activity
 */
public class SettingApkTabActivity extends AnimTabActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(getResources().getString(R.string.setting_apptj));

		// Each tab gets its own Intent; only the type extra and the tab index passed to
		// setIndicator differ between the three tabs.
		Intent intent = new Intent(this, SettingApkActivity.class);
		intent.putExtra("type", "all");
		setIndicator("所有", 0, intent);

		intent = new Intent(this, SettingApkActivity.class);
		intent.putExtra("type", "installed");
		setIndicator("已安装", 1, intent);

		intent = new Intent(this, SettingApkActivity.class);
		intent.putExtra("type", "upgrade");
		setIndicator("可更新", 2, intent);

		initTabWidth();
	}

    @Override
    protected void onDestroy() {
        Logger.info("onDestroy");
        // The two refresh broadcasts are sent on every destroy, whether or not anything changed on
        // these tabs.
        sendBroadcast();
        super.onDestroy();
    }

    /**
     * 发送广播，刷新应用和应用标签
     */
    private void sendBroadcast(){
        Intent intent = new Intent();
        intent.setAction("action.refreshApp");
        context.sendBroadcast(intent);

        intent = new Intent();
        intent.setAction("action.refreshAppTab");
        context.sendBroadcast(intent);
    }
}
