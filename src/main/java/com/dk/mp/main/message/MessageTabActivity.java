package com.dk.mp.main.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.view.tabhost.SimpleTabActivity;
import com.dk.mp.framework.R;

/**
 * 功能：消息管理Activity
 */
public class MessageTabActivity extends SimpleTabActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.message);
        //隐藏返回按钮
        findViewById(R.id.back).setVisibility(View.GONE);
        Intent intent1 = new Intent(this, MessageNewActivity.class);
        setIndicator(getString(R.string.message_noread), 0, intent1);

        Intent intent2 = new Intent(this, MessageHistoryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setIndicator(getString(R.string.message_read), 1, intent2);
    }


    @Override
    public boolean dispatchKeyEvent( KeyEvent event) {
        // 监听返回按键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            AlertDialog alertDialog = new AlertDialog(this);
            alertDialog.exitApp();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
