/*
 * Runs the login screen: it fills the form from stored credentials and checks input on the button
 * click. It then calls login(newUser), which runs UserManager.login on a worker thread and, for a
 * user who differs from the stored one, rebuilds the local app table from the server list. The
 * worker always posts message 0 to handler, which runs on the main thread and reads the shared
 * login field. On success the handler registers the user id as a push tag through mHandler and the
 * JPush library, then either opens the tab activity or broadcasts refreshes and returns RESULT_OK.
 */
package com.dk.mp.core.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.app.AppHttpUtil;
import com.dk.mp.core.entity.Login;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.PushUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.view.gif.GifView;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 登录界面
 */
public class LoginActivity extends MyActivity {
    /**
     * The two fields are read on the UI thread by the click listener and on the worker thread
     * inside login().
     */
    private EditText uid, psw;
    private Button ok;
    private CheckBox check;
    /**
     * Result of the last attempt; the worker thread assigns it before posting message 0, so
     * handleMessage always sees the current result.
     */
    private Login login;
    /**
     * Intent extra; the value "main" makes a successful login start the tab activity instead of
     * only returning a result to the caller.
     */
    private String from;
    Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_login);
        helper = new CoreSharedPreferencesHelper(this);
        setTitle(R.string.login);
        findView();
        from = getIntent().getStringExtra("from");
    }

    /**
     * Assigned in onCreate before findView runs, because findView reads the stored user through
     * it.
     */
    CoreSharedPreferencesHelper helper;
    private void findView() {
        GifView gf1 = (GifView) findViewById(R.id.gif);
        gf1.setGifImage(R.drawable.loginanim);
        gf1.setGifImageType(GifView.GifImageType.COVER); //设置显示的动画效果

        uid = (EditText) findViewById(R.id.uid);
        psw = (EditText) findViewById(R.id.psw);
        ok = (Button) findViewById(R.id.ok);

        //获取用户名 密码
        String[] dbUser = helper.getUser();
        // getUser returns the stored id at index 0 and the password at index 1, or null when
        // nothing is stored, which leaves both fields blank.
        if(dbUser != null){
            uid.setText(dbUser[0]);
            psw.setText(dbUser[1]);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkNet returns false, the click does nothing further here.
                if(DeviceUtil.checkNet(LoginActivity.this)){
                    final String userId= uid.getText().toString().trim();
                    String pass= psw.getText().toString().trim();
                    // Both values are trimmed, so input made only of spaces counts as empty and
                    // shows the empty-input message.
                    if ("".equals(userId) || "".equals(pass)) {
                        showMessage(R.string.nullInputLabel);
                    } else {
                        //判断是不是新用户
                        CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(LoginActivity.this);
                        String[] user = helper.getUser();
                        // No stored user means a first login, which is handled as a new user so
                        // the app table gets rebuilt.
                        if(user != null){
                            //如果输入的userid 不是上一次输入的用户名   遮罩大厅数据
                            if(!uid.getText().toString().equals(user[0])){
                                final AlertDialog alertDialog = new AlertDialog(LoginActivity.this);
                                alertDialog.show(getResources().getString(R.string.dialog_tips), getResources().getString(R.string.newUser), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                        login(true);
                                    }
                                });
                            }else{
                                // The same user as last time keeps the locally stored app list.
                                login(false);
                            }
                        }else{
                            login(true);
                        }
                    }
                }
            }
        });

        check = (CheckBox) findViewById(R.id.showPws);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // Only the input-type variation changes, so the typed password stays in the
                    // field while its visibility toggles.
                    psw.setInputType(InputType.TYPE_CLASS_TEXT
                                                     | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    psw.setInputType(InputType.TYPE_CLASS_TEXT
                                                     | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    /**
     * 登录
     * @param newUser
     */
    private void login(final boolean newUser){
        // The dialog is hidden at the start of handler.handleMessage, so every path that posts a
        // message also closes it.
        showProgressDialog(this,"正在登录中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker sends the untrimmed field text, unlike the empty check in the click
                // listener.
                login = UserManager.login(LoginActivity.this, uid.getText().toString(),
                                          psw.getText().toString());

                Logger.info("登录后获取应用:"+newUser+"  "+login.getError());
                //判断登录信息
                if(!StringUtils.isNotEmpty(login.getError())&&newUser){
                    //如果是新用户,则清除数据库中应用 重新请求数据
                    new AppDBHelper(LoginActivity.this).reset();
                    //获取新的应用
                    List<App> list = AppHttpUtil.myAppList(context);
                    Logger.info("登录后获取应用:"+list.size());
                    new AppDBHelper(context).insertAppList(list);
                }
                // Message 0 is posted whether login succeeded or failed; the handler decides by
                // reading login.getError().
                handler.sendEmptyMessage(0);
            }
        }).start();

    }

    /**
     * Created when the activity is constructed on the main thread, so handleMessage can touch
     * views that the worker thread must not.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            hideProgressDialog();
            switch (msg.what) {
                case 0:
                    // A null error means success. The user id is then registered as the push tag
                    // before the screen closes.
                    if (login.getError() == null) {
                        setTag(uid.getText().toString());
                        // From "main", the result is set, the tab activity is started by class
                        // name, and this screen finishes.
                        if("main".equals(from)){
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            intent.setClassName(context,"com.dk.mp.main.tab.TabIActivity");
                            startActivity(intent);
                            finish();
                        }else{
                            //刷新首页应用
                            BroadcastUtil.sendBroadcast(context,"action.refreshApp");
                            //刷新底部未读数
                            BroadcastUtil.sendBroadcast(context,"action.refreshCount");
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }else{
                        showMessage(login.getError());
                    }
                    break;
                case 1:
                    showMessage(R.string.nullInputLabel);
                    break;
            }
        };
    };


    //设置极光推送标签
    private static final int MSG_SET_TAGS = 1002;
    /**
     * Passes the tag set carried in msg.obj to JPushInterface.setAliasAndTags with a null alias,
     * and reports back through mTagsCallback.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Code 0 shows a success toast. Code 6002 reschedules the call, and other codes only build a
     * log string.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    showMessage(logs);
                    break;
                case 6002:
                    //超时，60秒后重试
                    if (PushUtil.isConnected(getApplicationContext())) {
                        // Re-posts the same tags set as MSG_SET_TAGS with a delay of 1000*60 =
                        // 60000 ms, so a retry takes the same path as the first attempt.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS,  tags), 1000 * 60);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    break;
            }

        }

    };
    /**
     * Splits the value on commas into an ordered set, so "a,b,a" becomes {a,b}. If any item fails
     * PushUtil.isValidTagAndAlias, the method returns without registering anything; an empty value
     * returns at once.
     */
    private void setTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        String[] sArray = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        String ss = "";
        for (String sTagItme : sArray) {
            if (!PushUtil.isValidTagAndAlias(sTagItme)) {

                return;
            }
            ss+=sTagItme;
            tagSet.add(sTagItme);
        }
        // Sent through mHandler instead of calling the library directly, which gives first
        // attempts and delayed retries one entry point.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

}
