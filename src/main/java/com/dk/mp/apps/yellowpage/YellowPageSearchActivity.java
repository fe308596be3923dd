/*
 * Searches phone entries by a typed keyword and opens the dialer for a tapped result. The search
 * button shows a hint for an empty keyword. Otherwise query runs YellowPageManager.query on a
 * worker thread, stores the result in list and sends message 1. The handler then shows either the
 * results or the empty text, and it hides the progress dialog that query opened. list stays null
 * until the first search returns.
 */
package com.dk.mp.apps.yellowpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.apps.yellowpage.entity.PhoneNum;
import com.dk.mp.apps.yellowpage.manager.YellowPageManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.view.edittext.SearchEditText;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 黄页搜索界面
 */
@SuppressLint("HandlerLeak")
public class YellowPageSearchActivity extends MyActivity implements
		AdapterView.OnItemClickListener {
	private SearchEditText searchKeywords;
	private ListView mListView;
	private YellowPageAdapter mAdapter;
	/**
	 * Written by the search worker and read by the handler and onItemClick.
	 */
	private List<PhoneNum> list;
	private TextView txt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_yellowpage_search);
		findView();
		setTitle(R.string.yellowpage_query);
	}

	/**
	 * 初始化
	 */
	private void findView() {
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		txt = (TextView) findViewById(R.id.txt);
		searchKeywords = (SearchEditText) findViewById(R.id.search_Keywords);
		Button buttonSearch = (Button) findViewById(R.id.button_search);
		buttonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = searchKeywords.getText().toString();
				// Only an exact empty string is rejected; a keyword of spaces is still searched.
				if ("".equals(key)) {
					showMessage(R.string.searchHint);
				} else {
					query(key);
				}
			}
		});
	}

	/**
	 * 查询
	 */
	private void query(final String key) {
		showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				YellowPageManager manager = new YellowPageManager();
				list = manager.query(YellowPageSearchActivity.this, key);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * 回调
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what is not checked, so any message shows the latest result.
			if (list.size() == 0) {
				mListView.setVisibility(View.GONE);
				txt.setVisibility(View.VISIBLE);
			} else {
				// Each search builds a new adapter over its own result list.
				mAdapter = new YellowPageAdapter(YellowPageSearchActivity.this,
						list);
				mListView.setAdapter(mAdapter);
				mListView.setVisibility(View.VISIBLE);
				txt.setVisibility(View.GONE);
			}
			hideProgressDialog();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// 跳转到打电话页面
		Uri telUri = Uri.parse("tel:" + list.get(position).getNum());
		Intent call = new Intent(Intent.ACTION_DIAL, telUri);
		startActivity(call);
	}

}
