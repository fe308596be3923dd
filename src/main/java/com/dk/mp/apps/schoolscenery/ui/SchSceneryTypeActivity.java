/*
 * Lists the scenery types and opens SchSceneryActivity for the one tapped. init shows a progress
 * dialog and loads the types on a worker thread through SchSceneryManager.getTypeList. Message 1
 * then builds the adapter on the main thread.
 */
package com.dk.mp.apps.schoolscenery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dk.mp.apps.schoolscenery.entity.Type;
import com.dk.mp.apps.schoolscenery.manager.SchSceneryManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.framework.R;

import java.util.List;

public class SchSceneryTypeActivity extends MyActivity {
	private ListView mListView;
	private SchSceneryAdapter mSkinListAdapter;
	private List<Type> typeList;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mSkinListAdapter = new SchSceneryAdapter(SchSceneryTypeActivity.this,
						typeList);
				mListView.setAdapter(mSkinListAdapter);
				break;
			}
			// The dialog is hidden for any message, not only for 1.
			hideProgressDialog();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_schscenery_type);
		setTitle("校园风光");
		findView();
		init();
	}

	private void findView() {
		mListView = (ListView) findViewById(R.id.themelist);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Positions index typeList directly, which matches because the adapter was built
				// from that same list. These two extras are the ones SchSceneryActivity reads for
				// its type and title.
				intent.putExtra("idType", typeList.get(position).getId());
				intent.putExtra("nameType", typeList.get(position).getName());
				intent.setClass(SchSceneryTypeActivity.this, SchSceneryActivity.class);
				startActivity(intent);
			}
			
		});
	}

	private void init() {
		showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				typeList = SchSceneryManager.getTypeList(SchSceneryTypeActivity.this);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
}
