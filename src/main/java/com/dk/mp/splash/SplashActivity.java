/*
 * A launch screen that shows the last saved splash image and text, then does startup work on one
 * background thread. That thread posts progress string ids to a main-thread handler. It checks the
 * version, logs in again when a user is saved, loads apps, categories and home data, and stores
 * the next splash for the following launch. Its final DONE message sends the user to the upgrade
 * screen when a version came back, otherwise to the tab screen.
 */
package com.dk.mp.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.app.AppCatManager;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.framework.R;
import com.dk.mp.main.tab.TabIActivity;
import com.dk.mp.splash.entity.Splash;
import com.dk.mp.splash.entity.Version;
import com.dk.mp.splash.http.SplashHttpUtil;
import com.dk.mp.splash.manager.SplashManager;
import com.dk.mp.sqlite.SharedPreferencesHelper;

/**
 * 启动页：显示上次保存的启动图，后台检查版本、自动登录、加载应用和首页数据并保存下次的启动图，
 * 完成后有新版本时进入升级页，否则进入主页
 */
public class SplashActivity extends MyActivity {
	/**
	 * Negative so it cannot clash with the string resource ids that are sent as progress messages.
	 */
	private static final int DONE = -1;
	private TextView tip;
	private Version version;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Any other what value is a string resource id, shown as the progress tip.
			if (msg.what != DONE) {
				tip.setText(msg.what);
			} else if (version != null) {
				Intent intent = new Intent(SplashActivity.this, UpGradeActivity.class);
				intent.putExtra("versionNum", version.getNameVersion());
				intent.putExtra("tips", version.getDescVersion());
				intent.putExtra("url", version.getUrlDownload());
				intent.putExtra("type", version.getTypeUpgrade());
				// Any from value other than 0 makes the upgrade screen open the tab screen when
				// the user postpones.
				intent.putExtra("from", "1");
				startActivity(intent);
				finish();
			} else {
				startActivity(new Intent(SplashActivity.this, TabIActivity.class));
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_splash);
		tip = (TextView) findViewById(R.id.tip);
		tip.setText(R.string.splash_initing);
		Splash splash = new SharedPreferencesHelper(this).getSplash();
		if (splash != null) {
			ImageUtil.setImageView(this, (ImageView) findViewById(R.id.splash), splash.getUrl(), R.drawable.splash, R.drawable.splash);
			((TextView) findViewById(R.id.txt)).setText(splash.getText());
		}
		new Thread(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(R.string.splash_checkVersion);
				version = new SplashManager().checkVersion(SplashActivity.this);
				if (new CoreSharedPreferencesHelper(SplashActivity.this).getUser() != null) {
					handler.sendEmptyMessage(R.string.splash_login);
					SplashManager.autoLogin(SplashActivity.this);
				}
				handler.sendEmptyMessage(R.string.splash_app);
				SplashManager.getMyAppList(SplashActivity.this);
				AppCatManager.initAppCatList(SplashActivity.this);
				handler.sendEmptyMessage(R.string.splash_home);
				SplashManager.getSlideList(SplashActivity.this);
				SplashManager.getNewsList(SplashActivity.this);
				Splash next = SplashHttpUtil.getSplash(SplashActivity.this, "android");
				// A null result keeps the previously saved splash for the next launch.
				if (next != null) {
					new SharedPreferencesHelper(SplashActivity.this).setSplash(next.getUrl(), next.getText());
				}
				handler.sendEmptyMessage(R.string.splash_complete);
				handler.sendEmptyMessage(DONE);
			}
		}).start();
	}
}
