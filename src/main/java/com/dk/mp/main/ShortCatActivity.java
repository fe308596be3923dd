/*
 * Opens the app whose id arrives in the idApp intent extra. Guest apps, package apps and URL apps
 * go straight to message 1. Any other app first runs autoLogin on a worker thread, which posts 1
 * on success or 2 on failure. The handler launches the app through AppUtil.checkApp for 1 or shows
 * an error for 2, and in both cases it finishes the activity.
 */
package com.dk.mp.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.user.UserManager;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.entity.Login;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.framework.R;

public class ShortCatActivity extends MyActivity {

    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_splash);

        app = new AppDBHelper(this).getAppById(getIntent().getStringExtra("idApp"));

        if(app!=null) {

            // The checks run in order, so any one of the guest flag, a package name or a URL is
            // enough to skip login.
            if ("true".equals(app.getGuest())) {
                handler.sendEmptyMessage(1);
            } else if (StringUtils.isNotEmpty(app.getPackageName())) {
                handler.sendEmptyMessage(1);
            } else if (StringUtils.isNotEmpty(app.getUrl())) {
                handler.sendEmptyMessage(1);
            } else {
                autoLogin();
            }
        }else{
            showMessage("用户信息有误");
            finish();
        }
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        if (DeviceUtil.checkNet(this)) {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Logger.info("autoLogin===================");

                    //自动登录
                    Login result = UserManager.autoLogin(ShortCatActivity.this);
                    // A null error is treated as a successful login; the returned result itself
                    // must not be null.
                    if (result.getError() == null) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            });
            thread.start();
        } else {
            // Without a network connection, login is not attempted and the error path runs
            // straight away.
            this.handler.sendEmptyMessage(2);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is tied to
     * the main looper and is ready before onCreate posts to it, and messages from the worker
     * thread are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    new AppUtil(ShortCatActivity.this).checkApp(app);
                    finish();
                    break;
                case 2:
                    showMessage("用户信息有误");
                    finish();
                    break;
            }
        }
    };

}
