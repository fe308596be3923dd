/*
 * Shows one app from the app catalogue and lets the user install, upgrade, uninstall or open it.
 * getapp loads the record on a worker thread into the shared field app, then posts a code to
 * handler. On the main thread, handler fills the screen through setAppInfo and setButton, or shows
 * the refresh panel. onClick decides between install and uninstall by reading back the label that
 * setButton put on the install button, so setButton must have run before that button means
 * anything. The screenshot gallery and its page indicator are kept in step through the item
 * listeners.
 */
package com.dk.mp.main.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.image.browse.Photo;
import com.dk.mp.core.activity.image.browse.PhotoExpolorActivity;
import com.dk.mp.core.app.Apk;
import com.dk.mp.core.app.ApkManager;
import com.dk.mp.core.util.CoreConstants;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.FileUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.core.view.textview.DescTextView;
import com.dk.mp.core.view.viewpager.FlowIndicator;
import com.dk.mp.framework.R;
import com.dk.mp.main.setting.adapter.ImgAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用介绍详情页
 * @praam: id
 */
public class ApkDetailActivity extends MyActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener{
	private Context context = this;
	
	private ScrollView scrollView;
	
	private Gallery gallery;
	
	private FlowIndicator flowIndicator;
	private ImgAdapter imgAdapter;
	
	private ImageView image;
	private DescTextView desc;
	private DescTextView attation;
	private DescTextView desc_update;
	private TextView txt1,txt2,txt3,txt4;
	
	private LinearLayout bottom;
	private LinearLayout update_view;
	private LinearLayout attation_view;
	private Button open,install,refresh;
	
	private LinearLayout refreshView;
	
	private Apk app;
	/**
	 * Local path of the package file; set in onClick before the download thread starts and read by
	 * message 2 to build the installer intent.
	 */
	private String path;
	
	//消息处理器
	private Handler handler = new Handler() {
		// Runs on the main thread for codes posted by worker threads: 1 record loaded, 2 package
		// file ready, 3 download failed, 4 uninstall, 5 load failed. Every code ends by hiding the
		// progress dialog that was shown before the work began.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//有返回数据
			case 1:
				scrollView.setVisibility(View.VISIBLE);
				refreshView.setVisibility(View.GONE);
				setAppInfo();
				setButton();
				break;
			case 2:
				// Hands the file at path to the system package installer, using the standard APK
				// MIME type.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(path)),
						"application/vnd.android.package-archive");
				startActivity(intent);
				break;
			case 3:
				showMessage(R.string.app_detail_downloadfail);
				break;
			case 4:
				// A package: URI with ACTION_DELETE asks the system to uninstall app's package.
				Uri uri = Uri.parse("package:" + app.getPackageName());
				Intent unIntent = new Intent(Intent.ACTION_DELETE, uri);
				context.startActivity(unIntent);
				break;
			case 5:
				// Hides the content and shows the refresh panel, whose button calls getapp again.
				scrollView.setVisibility(View.GONE);
				refreshView.setVisibility(View.VISIBLE);
				break;
			}
			hideProgressDialog();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_setting_apkdetail);
		setTitle(R.string.app_detail_title);
		findView();
		getapp();
	}

	/**
	 * 初始化控件
     */
	private void findView(){
		refreshView = (LinearLayout)findViewById(R.id.refreshView);
		
		flowIndicator = (FlowIndicator)findViewById(R.id.myView);
		gallery = (Gallery)findViewById(R.id.gallery);
		
		update_view = (LinearLayout) findViewById(R.id.update_view);
		attation_view = (LinearLayout) findViewById(R.id.attation_view);
		
		image = (ImageView) findViewById(R.id.img);
		desc = (DescTextView) findViewById(R.id.desc);
		attation = (DescTextView) findViewById(R.id.attation);
		
		bottom = (LinearLayout) findViewById(R.id.bottom);
		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt3 = (TextView) findViewById(R.id.txt3);
		txt4 = (TextView) findViewById(R.id.txt4);
		
		desc_update = (DescTextView) findViewById(R.id.desc_update);
		
		scrollView = (ScrollView) findViewById(R.id.view);
		refresh = (Button)findViewById(R.id.refresh);
		open = (Button) findViewById(R.id.open);
		install = (Button) findViewById(R.id.install);
		
		open.setOnClickListener(this);
		install.setOnClickListener(this);
		bottom.setOnClickListener(this);
		refresh.setOnClickListener(this);
		
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);
	}
	
	/**
	 * Loads the record named by the "id" extra, which SettingApkActivity sets from the tapped
	 * item's idApk. With a network it uses ApkManager.getApkDetail, otherwise ApkManager.getApk.
	 * Either way a null result posts 5 and a record posts 1.
	 */
	public void getapp(){
		showProgressDialog(this);
		if(DeviceUtil.checkNet(this)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					app = ApkManager.getApkDetail(context,getIntent().getStringExtra("id"));
					if(app!=null){
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(5);
					}
				}
			}).start();
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					app = ApkManager.getApk(context,getIntent().getStringExtra("id"));
					if(app!=null){
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(5);
					}
				}
			}).start();
		}
	}

	/**
	 * 设置按钮显示
     */
	private void setButton(){
		// The install button's label encodes the action for onClick. Installed with a newer
		// version gives upgrade, with open shown. Installed and current gives uninstall, and open
		// keeps its previous visibility. Not installed gives install, with open hidden. For
		// example, installed with isNew true: the text is first set to uninstall, then replaced by
		// upgrade, and the cancel-style background and black text stay.
		if(app.isInstalled()){
			install.setText(R.string.app_detail_uninstall);
			install.setTextColor(Color.BLACK);
			install.setBackgroundResource(R.drawable.button_cancel);
			install.setVisibility(View.VISIBLE);
			if(app.isNew()){
				install.setText(R.string.app_detail_upgrade);
				install.setVisibility(View.VISIBLE);
				open.setVisibility(View.VISIBLE);
			}
		}else{
			install.setText(R.string.app_detail_install);
			install.setVisibility(View.VISIBLE);
			open.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置应用信息
     */
	private void setAppInfo(){
		if(app!=null){
			if(app.getIcon()!=null){
				if(app.getIcon().contains("http://")){
					ImageUtil.setImageView(context, image, app.getIcon(), R.drawable.app_defualt, R.drawable.app_defualt);
				}else{
					image.setImageResource(ImageUtil.getResource(context, app.getIcon()));
				}
			}
			if(StringUtils.isNotEmpty(app.getIntroduce())){
				desc.setText(app.getIntroduce());
			}else{
				desc.setText(R.string.app_detail_noDesc);
			}
			// The notes section is hidden entirely when empty, unlike the description, which falls
			// back to a placeholder string.
			if(StringUtils.isNotEmpty(app.getAttation())){
				attation.setText(app.getAttation());
			}else{
				attation_view.setVisibility(View.GONE);
			}
			// Each line is a grey label from resources followed by the value in dark text, built
			// as HTML font tags. txt4 shows timeModify formatted by TimeUtils.millisToDateStr.
			txt1.setText(Html.fromHtml("<font color='#898989'>"+getReString(R.string.app_detail_author)+"</font><font color='#313131'>"+app.getAuthor()+"</font>"));
			txt2.setText(Html.fromHtml("<font color='#898989'>"+getReString(R.string.app_detail_type)+"</font><font color='#313131'>"+app.getNameCat()+"</font>"));
			txt3.setText(Html.fromHtml("<font color='#898989'>"+getReString(R.string.app_detail_version)+"</font><font color='#313131'>"+app.getNameVersion()+"</font>"));
			txt4.setText(Html.fromHtml("<font color='#898989'>"+getReString(R.string.app_detail_time)+"</font><font color='#313131'>"+TimeUtils.millisToDateStr(app.getTimeModify())+"</font>"));
			
			// The upgrade notes section becomes visible only when there is text; otherwise it
			// keeps its layout visibility.
			if(StringUtils.isNotEmpty(app.getDescUpgrade())){
				update_view.setVisibility(View.VISIBLE);
				desc_update.setText(app.getDescUpgrade());
			}
			
			// The indicator count equals the screenshot count. With zero screenshots the gallery
			// is left as laid out and only the indicator is hidden.
			flowIndicator.setCount(app.getImgList().size());
			if(app.getImgList().size()>0){
				imgAdapter = new ImgAdapter(context,app.getImgList());
				gallery.setAdapter(imgAdapter);
				gallery.setVisibility(View.VISIBLE);
			}else{
				flowIndicator.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.open){
			ApkManager.startApkActivity(this, app.getPackageName());
		}else if(v.getId()==R.id.install){
			// Install and upgrade both need the package file; any other label, which is uninstall,
			// posts 4.
			if(getReString(R.string.app_detail_install).equals(install.getText().toString())||getReString(R.string.app_detail_upgrade).equals(install.getText().toString())){
				Logger.info("app.getFileUrl():"+app.getFile());
				if(StringUtils.isNotEmpty(app.getFile())){
					// The file is cached under CoreConstants.DOWNLOADPATH using a filtered form of
					// the file value, so a second tap reuses an existing download and goes
					// straight to the installer. With no network and no cached file the tap does
					// nothing and no dialog appears.
					path = CoreConstants.DOWNLOADPATH + StringUtils.filterPath(app.getFile());
					File apkFile = new File(path);
					if(!apkFile.exists()){
						if(DeviceUtil.checkNet(context)){
							showProgressDialog(context);
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// A false return and an exception from FileUtil.downApk
										// both post 3, so the failure message is shown and the
										// dialog is closed either way.
										if (FileUtil.downApk(app.getFile(), path)) {
											handler.sendEmptyMessage(2);
										} else {
											handler.sendEmptyMessage(3);
										}
									} catch (Exception e) {
										e.printStackTrace();
										handler.sendEmptyMessage(3);
									}
								}
							}).start();
						}
					}else{
						handler.sendEmptyMessage(2);
					}
				}
			}else{
				handler.sendEmptyMessage(4);
			}
		} else if (v.getId() == R.id.refresh) {
			getapp();
		}
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				getapp();
			}
		}).start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Returning to the activity reloads the record through getapp, which rebuilds the info and
		// the button label via message 1. After the installer or uninstaller returns, the button
		// therefore reflects the new installed state.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getapp();
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the full-screen viewer at the tapped screenshot. Every entry of imgList is wrapped
		// as a Photo and passed as an array, together with the start "index".
		Intent intent = new Intent(this, PhotoExpolorActivity.class);
		intent.putExtra("index", position);
		List<Photo> photos = new ArrayList<Photo>();
		Photo p ;
		for(int j=0;j<app.getImgList().size();j++){
			p = new Photo();
			p.setImage(app.getImgList().get(j));
			photos.add(p);
		}
		intent.putExtra("photos", photos.toArray());
		startActivity(intent);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Moves the indicator dot to the gallery's currently selected item.
		flowIndicator.setSeletion(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
