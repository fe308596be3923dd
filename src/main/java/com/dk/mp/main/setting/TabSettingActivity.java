/*
 * Runs the settings tab. Each row opens a sub-screen or starts an action, and the push checkbox is
 * stored in preferences. The version check, logout and cache cleaning each run on a worker thread.
 * When a thread finishes it records its result in a field (versionT, loginoutOk) and sends one
 * message code (VERSION, LOGINOUT, CLEANCACHE) to the handler, which does the UI work on the main
 * thread. Logout also clears the stored user data and returns to TabIActivity.
 */
package com.dk.mp.main.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.activity.dialog.ListRadioDialog;
import com.dk.mp.core.activity.user.UserInfoActivity;
import com.dk.mp.core.activity.user.UserManager;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.FileUtil;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.framework.R;
import com.dk.mp.main.tab.TabIActivity;
import com.dk.mp.splash.UpGradeActivity;
import com.dk.mp.splash.entity.Version;
import com.dk.mp.splash.manager.SplashManager;
import com.dk.mp.sqlite.SharedPreferencesHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Setting
 */
public class TabSettingActivity extends MyActivity implements View.OnClickListener {
    /**
     * Message codes for the handler; each worker thread sends exactly one of these when it is
     * done.
     */
    private static final int VERSION = 0;
    private static final int LOGINOUT = 1;
    private static final int CLEANCACHE = 2;
    private Context context = this;
    private TextView version_new;
    private CheckBox openpush;
    private LinearLayout userInfo, appset, apptj, feedback, applock, cleanCache, version, about;
    private Button loginout;
    private SharedPreferencesHelper helper;

    private CoreSharedPreferencesHelper sharedPreferencesHelper;
    /**
     * Written by the logout thread before LOGINOUT is sent, and read by the handler when that
     * message arrives.
     */
    private boolean loginoutOk = false;
    /**
     * Result of the last version check, set by the worker thread; the handler treats null the same
     * as "already up to date".
     */
    private Version versionT;
    /**
     * A Handler built with no looper argument is bound to the thread that creates the activity, so
     * the UI calls in handleMessage run on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VERSION:
                    if (versionT != null) {
                        // Any upgrade type other than "0" opens UpGradeActivity with the version
                        // fields and "from" set to "0"; "0" only shows the up-to-date message.
                        if (!"0".equals(versionT.getTypeUpgrade())) {
                            Intent intent = new Intent();
                            intent.putExtra("versionNum", versionT.getNameVersion());
                            intent.putExtra("tips", versionT.getDescVersion());
                            intent.putExtra("url", versionT.getUrlDownload());
                            intent.putExtra("type", versionT.getTypeUpgrade());
                            intent.putExtra("from", "0");
                            intent.setClass(TabSettingActivity.this, UpGradeActivity.class);
                            startActivity(intent);
                        } else {
                            showMessage(R.string.setting_version_new);
                        }
                    } else {
                        showMessage(R.string.setting_version_new);
                    }
                    break;
                case LOGINOUT:
                    // The progress dialog opened before the logout thread started is closed here
                    // whether logout worked or not.
                    hideProgressDialog();
                    if (loginoutOk) {
                        toHome();
                    } else {
                        showMessage(R.string.setting_loginout_error);
                    }
                    break;
                case CLEANCACHE:
                    showMessage("缓存清理完毕");
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_setting);
        // Two preference stores are kept: helper holds the push flag PREFS_OPEN, and
        // sharedPreferencesHelper holds the logged-in "user".
        helper = new SharedPreferencesHelper(this);
        sharedPreferencesHelper = new CoreSharedPreferencesHelper(this);
        findView();
        version_new.setText("当前版本:" + DeviceUtil.getVersionName(context));
    }

    /**
     * 查找视图
     */
    private void findView() {
        version_new = (TextView) findViewById(R.id.version_new);
        openpush = (CheckBox) findViewById(R.id.openpush);
        userInfo = (LinearLayout) findViewById(R.id.userInfo);
        appset = (LinearLayout) findViewById(R.id.appset);
        apptj = (LinearLayout) findViewById(R.id.apptj);
        feedback = (LinearLayout) findViewById(R.id.feedback);
        applock = (LinearLayout) findViewById(R.id.applock);
        cleanCache = (LinearLayout) findViewById(R.id.cleanCache);
        version = (LinearLayout) findViewById(R.id.version);
        about = (LinearLayout) findViewById(R.id.about);
        loginout = (Button) findViewById(R.id.loginout);

        applock.setOnClickListener(this);
        apptj.setOnClickListener(this);
        userInfo.setOnClickListener(this);
        appset.setOnClickListener(this);
        feedback.setOnClickListener(this);
        version.setOnClickListener(this);
        cleanCache.setOnClickListener(this);
        about.setOnClickListener(this);
        loginout.setOnClickListener(this);
        //推送设置
        String check = helper.getValue("PREFS_OPEN");
        // With no stored value the checkbox keeps the state the layout gives it.
        if (check != null) {
            openpush.setChecked(Boolean.valueOf(check));
        }
        // The listener is attached only after the stored state is restored, so restoring it
        // doesn't change push times or show a toast.
        openpush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a network the box is flipped back and nothing is saved, so the stored
                // PREFS_OPEN still matches what was shown before the tap.
                if (DeviceUtil.checkNet(context)) {
                    Set<Integer> days = new HashSet<Integer>();
                    if (isChecked) {
                        showMessage(R.string.setting_push_open);
                        // Days 0 to 6 cover the whole week, and push is allowed from hour 0 to 23;
                        // turning it off passes an empty day set with hours 0 to 0.
                        for (int i = 0; i < 7; i++) {
                            days.add(i);
                        }
                        JPushInterface.setPushTime(context, days, 0, 23);
                    } else {
                        showMessage(R.string.setting_push_close);
                        JPushInterface.setPushTime(context, days, 0, 0);
                    }
                    // Saved as the string "true" or "false", which onCreate reads back with
                    // Boolean.valueOf.
                    helper.setValue("PREFS_OPEN", isChecked + "");
                } else {
                    openpush.setChecked(!isChecked);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed (true is returned), and exitApp on the custom
        // AlertDialog is shown instead; all other keys go to the superclass.
        boolean b = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog alertDialog = new AlertDialog(this);
            alertDialog.exitApp();
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * 检查最新版本
     */
    public void checkVersion() {
        // Offline, nothing happens and no message is shown.
        if (DeviceUtil.checkNet(this)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The result is stored in versionT before VERSION is sent, so the handler
                    // always sees the value from this check.
                    versionT = SplashManager.checkVersion(TabSettingActivity.this, true);
                    handler.sendEmptyMessage(VERSION);
                }
            }).start();
        }
    }

    private void toHome() {
        // The "action.refreshCount" broadcast goes out before TabIActivity is opened and this
        // screen is finished.
        BroadcastUtil.sendBroadcast(context, "action.refreshCount");
        Intent intent = new Intent();
        intent.setClass(this, TabIActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.userInfo) {
            // A null "user" value means nobody is logged in, so the user-info screen is not
            // opened.
            String str = new CoreSharedPreferencesHelper(context).getValue("user");
            //get user
            if (str != null) {
                Intent intent = new Intent(this, UserInfoActivity.class);
                startActivity(intent);
            } else {
                showMessage("请您先登录");
            }
        } else if (v.getId() == R.id.apptj) {
            startActivity(new Intent(this, SettingApkActivity.class));
        } else if (v.getId() == R.id.appset) {
            startActivity(new Intent(this, SettingAppSetActivity.class));
        } else if (v.getId() == R.id.feedback) {
            startActivity(new Intent(this, SettingFeedBackActivity.class));
        } else if (v.getId() == R.id.applock) {
            startActivity(new Intent(this, CheckPasswordActivity.class));
        } else if (v.getId() == R.id.version) {
            if (DeviceUtil.checkNet(this)) {
                checkVersion();
            }
        } else if (v.getId() == R.id.cleanCache) {
            // The dialog lists R.array.cleancache; the chosen position goes to delete, which maps
            // it to a number of days.
            final ListRadioDialog mp = new ListRadioDialog(context);
            mp.show(getResources().getStringArray(R.array.cleancache), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Files are deleted off the main thread, then the dialog is cancelled and
                    // CLEANCACHE makes the handler show the "cache cleaned" toast.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            delete(position);
                            mp.cancel();
                            handler.sendEmptyMessage(CLEANCACHE);
                        }
                    }).start();
                }
            });
        } else if (v.getId() == R.id.about) {
            startActivity(new Intent(this, SettingAboutActivity.class));
        } else if (v.getId() == R.id.loginout) {
            //get user
            if (sharedPreferencesHelper.getValue("user") != null) {
                if (DeviceUtil.checkNet(this)) {
                    showProgressDialog(this);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loginoutOk = UserManager.loginOut(TabSettingActivity.this);
                            // The "oa/logout" request is sent whatever loginOut returned, and its
                            // reply is not used.
                            HttpClientUtil.getJsonByGet(context, "oa/logout");
                            if (loginoutOk) {
                                // On success the stored user and nick are cleared, the app
                                // database is reset and the app list is fetched again, all before
                                // LOGINOUT lets the handler go home.
                                CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(TabSettingActivity.this);
                                helper.cleanUser();
                                helper.setValue("nick", null);
                                new AppDBHelper(context).reset();
                                SplashManager.getMyAppList(context);
                            }
                            handler.sendEmptyMessage(LOGINOUT);
                        }
                    }).start();
                }
            } else {
                showMessage("请您先登录");
            }
        }
    }

    /**
     * Maps the dialog position to days: 0→1, 1→7, 2→30, 3→365, 4→0; any other position keeps the
     * default of 1. For example, position 2 calls FileUtil.delete(30).
     */
    public void delete(int switchDay) {
        int days = 1;
        switch (switchDay) {
            case 0:
                days = 1;
                break;
            case 1:
                days = 7;
                break;
            case 2:
                days = 30;
                break;
            case 3:
                days = 365;
                break;
            case 4:
                days = 0;
                break;
        }
        FileUtil.delete(days);
    }
}
