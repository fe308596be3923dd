/*
 * Shows the list of departments, first from the local database and then from the server when the
 * network is up, and lets the user search it and open a department's detail screen. Background
 * threads fill the shared departs field and post message 1. The handler on the main thread then
 * creates the adapter once, or gives it the current list. A tapped row passes its name and content
 * to SchIntroCollegeDetailActivity.
 */
package com.dk.mp.apps.schiofo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dk.mp.apps.schiofo.adapter.DepartAdapter;
import com.dk.mp.apps.schiofo.db.IntroDBHelper;
import com.dk.mp.apps.schiofo.entity.Depart;
import com.dk.mp.apps.schiofo.manager.SchoolIntroManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.view.edittext.SearchEditText;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 学院院系
 */
@SuppressLint("HandlerLeak")
public class SchIntroCollegeActivity extends MyActivity implements AdapterView.OnItemClickListener {
	/**
	 * The activity itself, also used as the lock that both loader threads hold while writing
	 * departs.
	 */
	private final Context context = this;
	private List<Depart> departs;
	private ListView listView;
	private SearchEditText textSearch;
	private DepartAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_intro_college);
		findView();
		// Cached departments are shown first. If the network is available, update then fetches
		// fresh ones. Both threads post message 1; the cached list is not taken once the fresh
		// one has come.
		init();
		update();
	}
	
	private void init(){
		showProgressDialog(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				IntroDBHelper introDBHelper = new IntroDBHelper(context);
				List<Depart> cached = introDBHelper.getDepartList("");
				synchronized (context) {
					// The server's list, if it came first, stays.
					departs = departs == null ? cached : departs;
				}
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	private void update(){
		// With no network, only the cached list is loaded.
		if(DeviceUtil.checkNet(context)){
			showProgressDialog(context);
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<Depart> fresh = SchoolIntroManager.getDepartList(context);
					synchronized (context) {
						departs = fresh;
					}
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}
	}
	
	private void findView() {
		listView = (ListView)findViewById(R.id.listview);
		textSearch = (SearchEditText)findViewById(R.id.search_Keywords);
		Button buttonSearch = (Button)findViewById(R.id.button_search);
		buttonSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The search runs on the click thread itself and replaces departs with its result.
				// It then reuses the handler to refresh the list.
				departs = SchoolIntroManager.queryDepartList(context, textSearch.getText().toString().trim());
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		});
		listView.setOnItemClickListener(this);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			// The first message creates the adapter and later ones reuse it, so the list view
			// keeps one adapter for the life of the screen.
			if (mAdapter == null) {
				mAdapter = new DepartAdapter(context,departs);
				listView.setAdapter(mAdapter);
			}else{
				mAdapter.setList(departs);
				mAdapter.notifyDataSetChanged();
			}
		}  
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The row shown, from the adapter's list: a load may have replaced departs since.
		Depart depart = (Depart) mAdapter.getItem(position);
		// The detail screen reads these two extras by the same keys.
		Intent intent = new Intent(context, SchIntroCollegeDetailActivity.class);
		intent.putExtra("name", depart.getName());
		intent.putExtra("content", depart.getContent());
		startActivity(intent);
	}
}
