/*
 * An upgrade screen that downloads a new installer on a worker thread and hands it to the system
 * installer. The handler takes message 0 as progress, 2 as a finished download and 3 as a failure.
 * A type equal to NEEDUPDATE makes the upgrade forced: the postpone button is hidden, and leaving
 * exits the app instead of going on.
 */
package com.dk.mp.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.util.CoreConstants;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.FileUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.framework.R;
import com.dk.mp.main.tab.TabIActivity;
import com.dk.mp.splash.entity.Version;

import java.io.File;

/**
 * 版本升级
 * @param versionNum 新版本名, tips 更新说明, url 安装包地址, type 1非强制 2强制, from 0为设置页
 */
public class UpGradeActivity extends MyActivity implements View.OnClickListener {
	private ProgressBar progress;
	private Button ok;
	/**
	 * path is where the package is saved: the download folder plus a name derived from url.
	 */
	private String url, type, path;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0://下载进度
					progress.setProgress(msg.arg1);
					break;
				case 2://下载完成后安装
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Opens the saved file with the package-archive type so the system installer
					// handles it.
					intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
					startActivity(intent);
					// A forced upgrade keeps the user on this screen with the button enabled
					// again; an optional one leaves through back.
					if (Version.NEEDUPDATE.equals(type)) {
						progress.setVisibility(View.GONE);
						ok.setEnabled(true);
					} else {
						back();
					}
					break;
				case 3://下载失败
					progress.setVisibility(View.GONE);
					ok.setEnabled(true);
					ok.setText(R.string.upgrade_redownload);
					showMessage(R.string.upgrade_faildownload);
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_upgrade);
		url = getIntent().getStringExtra("url");
		type = getIntent().getStringExtra("type");
		path = CoreConstants.DOWNLOADPATH + StringUtils.filterPath(url);
		((TextView) findViewById(R.id.newVersion)).setText(getReString(R.string.upgrade_new) + getIntent().getStringExtra("versionNum"));
		((TextView) findViewById(R.id.tip)).setText(getIntent().getStringExtra("tips"));
		progress = (ProgressBar) findViewById(R.id.progress_horizontal);
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(this);
		View next = findViewById(R.id.next);
		next.setOnClickListener(this);
		//强制更新: 没有以后再说
		if (Version.NEEDUPDATE.equals(type)) {
			next.setVisibility(View.GONE);
			findViewById(R.id.text).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			// With no network nothing starts, and the button stays enabled.
			if (DeviceUtil.checkNet(this)) {
				// Disabled so that a second tap cannot start a second download while one is
				// running.
				ok.setEnabled(false);
				progress.setProgress(0);
				progress.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// downApk runs to completion on this thread, and its boolean result picks
						// message 2 or 3.
						handler.sendEmptyMessage(FileUtil.downApk(url, path, handler) ? 2 : 3);
					}
				}).start();
			}
		} else {
			back();
		}
	}

	/**
	 * 以后再说: 从启动页来时进入主页; 强制更新时只能退出应用
	 */
	@Override
	public void back() {
		if (Version.NEEDUPDATE.equals(type)) {
			new AlertDialog(this).exitApp();
		} else {
			// Only the settings screen passes from as 0. Any other or missing value opens the tab
			// screen before this screen closes.
			if (!"0".equals(getIntent().getStringExtra("from"))) {
				startActivity(new Intent(this, TabIActivity.class));
			}
			finish();
		}
	}
}
