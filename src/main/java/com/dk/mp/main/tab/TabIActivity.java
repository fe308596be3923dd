package com.dk.mp.main.tab;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.framework.R;
import com.dk.mp.main.app.AppsTabActivity;
import com.dk.mp.main.home.TabMainActivity;
import com.dk.mp.main.message.MessageTabActivity;
import com.dk.mp.main.message.manager.MessageManager;
import com.dk.mp.main.setting.TabSettingActivity;
import com.dk.mp.sqlite.MySQLiteOpenHelper;

/**
 * 主页Activity
 */
@SuppressWarnings("deprecation")
public class TabIActivity extends TabActivity {
    /**
     * 中央TabHost
     */
    private TabHost tabHost;
    /**
     * 底部按钮
     */
    private RadioGroup radioGroup;
    /**
     * 未读消息标注
     */
    private static TextView message;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.mp_tab);
        tabHost = getTabHost();
        message = (TextView) findViewById(R.id.message_count);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        init();
        // The badge is first filled from the database below; later "action.refreshCount"
        // broadcasts recompute it through mRefreshBroadcastReceiver.
        BroadcastUtil.registerReceiver(this, mRefreshBroadcastReceiver, "action.refreshCount");
        int count = MessageManager.getCountOfNotRead(this);
        if (count > 0) {
            message.setText(count + "");
        } else {
            message.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // 将每个activity作为标签添加到标签主页，并写入其标签名称
        Intent feedIntent = new Intent(this, TabMainActivity.class);
        Intent appsIntent = new Intent(this, AppsTabActivity.class);
        Intent messageIntent = new Intent(this, MessageTabActivity.class);
        Intent settingIntent = new Intent(this, TabSettingActivity.class);

        // These tags must match those used in checkedChangeListener and in the "app" branch below,
        // or setCurrentTabByTag selects nothing.
        tabHost.addTab(tabHost.newTabSpec("home").setIndicator("home").setContent(feedIntent)); // 标签1
        tabHost.addTab(tabHost.newTabSpec("apps").setIndicator("apps").setContent(appsIntent)); // 标签2
        tabHost.addTab(tabHost.newTabSpec("message").setIndicator("message").setContent(messageIntent)); // 标签3
        tabHost.addTab(tabHost.newTabSpec("setting").setIndicator("setting").setContent(settingIntent)); // 标签4

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);

        // Only the exact extra value "true" opens the setting tab directly; a missing extra keeps
        // the first tab.
        String appFlag = getIntent().getStringExtra("app");
        if (("true").equals(appFlag)) {
            tabHost.setCurrentTabByTag("setting");
            // Assumes the setting button is the fourth child of the radio group, so the bottom bar
            // stays in sync with the shown tab.
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(3);
            radioButton.setChecked(true);
        }
    }

    /**
     * 底部按钮事件
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.home) {
                tabHost.setCurrentTabByTag("home");
            } else if (checkedId == R.id.apps) {
                tabHost.setCurrentTabByTag("apps");
            } else if (checkedId == R.id.message) {
                tabHost.setCurrentTabByTag("message");
            } else if (checkedId == R.id.setting) {
                tabHost.setCurrentTabByTag("setting");
            }
        }
    };

    /**
     * 刷新消息图标的广播
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.refreshCount")) {
                int count = MessageManager.getCountOfNotRead(TabIActivity.this);
                if (count > 0) {
                    Logger.info(count + "    onResume");
                    message.setText(count + "");
                    // Must be made visible again, since onCreate or an earlier zero count may have
                    // hidden the badge.
                    message.setVisibility(View.VISIBLE);
                } else {
                    message.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mRefreshBroadcastReceiver);
        // Opens the database only to close it, if open, when the main screen is destroyed.
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(this);
        SQLiteDatabase localSQLiteDatabase = helper.getWritableDatabase();
        if (localSQLiteDatabase.isOpen()) {
            localSQLiteDatabase.close();
        }
    }
}
