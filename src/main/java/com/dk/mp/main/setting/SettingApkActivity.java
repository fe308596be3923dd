/*
 * Lists recommended apps and opens ApkDetailActivity for the tapped one. getApkList fills the
 * shared list field on a worker thread, then posts 1 to bind it to the ListView or 2 to show the
 * empty-state panel. The handler runs on the main thread and always hides the progress dialog.
 * Online the list comes from ApkManager.getApkList, offline from ApkManager.getApkListByJson.
 */
package com.dk.mp.main.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.app.Apk;
import com.dk.mp.core.app.ApkManager;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.framework.R;
import com.dk.mp.main.setting.adapter.ApkAdapter;

import java.util.List;

public class SettingApkActivity extends MyActivity implements AdapterView.OnItemClickListener {
	private Context context = this;

	private ListView applist;
	private ApkAdapter apkAdapter;
	private List<Apk> list;
	private ImageView imgerror;
	private TextView neterror;
	private LinearLayout nonetwork;
	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					apkAdapter = new ApkAdapter(context,list);
					applist.setAdapter(apkAdapter);
					break;
				case 2:
					// Empty result: the list is hidden, and the no-network panel is reused with
					// its error image hidden and a message that the catalogue is empty.
					applist.setVisibility(View.GONE);
					nonetwork.setVisibility(View.VISIBLE);
					imgerror.setVisibility(View.GONE);
					neterror.setText("这里什么也没有，等一段时间再来吧");
					break;
			}
			hideProgressDialog();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_setting_apk);
		setTitle(R.string.setting_apptj);
		
		initView();
		getApkList();
		
	}

	/**
	 * 获取应用列表
     */
	public void getApkList(){
		showProgressDialog(this);
		if(DeviceUtil.checkNet(this)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					list = ApkManager.getApkList(context);
					// A zero-length list posts 2 the same way online and offline.
					if(list.size()>0){
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					list = ApkManager.getApkListByJson(context);
					if(list.size()>0){
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}
	
	private void initView(){
		applist = (ListView)findViewById(R.id.listView);
		
		imgerror = (ImageView)findViewById(R.id.imgerror);
		neterror = (TextView) findViewById(R.id.neterror);
		nonetwork = (LinearLayout) findViewById(R.id.nonetwork);
		
		applist.setOnItemClickListener(this);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(context,ApkDetailActivity.class);
		// The idApk is passed as the "id" extra that ApkDetailActivity reads in getapp. position
		// indexes list directly, because the adapter is built from that same list.
		intent.putExtra("id", list.get(position).getIdApk());
		startActivity(intent);
	}

}
