/*
 * Shows a paged list of phone entries from YellowPageManager and opens the dialer when a row is
 * tapped. getList loads the first page behind a progress dialog. onRefresh updates and reloads the
 * whole list in the background. onLoadMore appends the page that follows the last entry's time.
 * Each worker thread posts a message to the handler, which builds or rebinds the adapter on the
 * main thread. Message 1 finishes through stopLoad and message 2 ends the auto-refresh.
 * mPhoneNums, mAdapter and hasMore are the state shared between the workers and the handler.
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
import android.widget.TextView;

import com.dk.mp.apps.yellowpage.entity.PhoneNum;
import com.dk.mp.apps.yellowpage.manager.YellowPageManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 黄页里面
 */

@SuppressLint("HandlerLeak")
public class YellowPageActivity extends MyActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private TextView query, txt;
	private List<PhoneNum> mPhoneNums = new ArrayList<PhoneNum>();
	private XListView mListView;
	private YellowPageAdapter mAdapter;
	/**
	 * Set by onLoadMore from the size of the fetched page; when false, stopLoad hides the
	 * load-more footer.
	 */
	private boolean hasMore = true;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A worker's change to the list comes with its message and is made here, on the main
			// thread, just before the adapter is told of it.
			if (msg.obj != null) {
				((Runnable) msg.obj).run();
			}
			// Message 1 comes from getList and onLoadMore; message 2 comes from onRefresh.
			switch (msg.what) {
				case 1:
					if (mAdapter == null) {
						if (mPhoneNums.size() == 0) {
							// The empty text appears only when the first adapter is built, and a
							// refresh that brings entries hides it.
							txt.setVisibility(View.VISIBLE);
						}
						mAdapter = new YellowPageAdapter(YellowPageActivity.this, mPhoneNums);
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.setList(mPhoneNums);
						mAdapter.notifyDataSetChanged();
					}
					stopLoad();
					// Fewer than 20 entries in total means no further page is offered, e.g. 12
					// entries hide the footer.
					if (mPhoneNums.size() < 20) {
						mListView.hideFooter();
					}
					break;
				case 2:
					if (mAdapter == null) {
						mAdapter = new YellowPageAdapter(YellowPageActivity.this, mPhoneNums);
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.setList(mPhoneNums);
						mAdapter.notifyDataSetChanged();
					}
					if (mPhoneNums.size() > 0) {
						txt.setVisibility(View.GONE);
					}

					if (mPhoneNums.size() < 20) {
						mListView.hideFooter();
					}
					// Ends the auto-refresh state that onRefresh began with onAutoRefresh.
					completeAutoRefresh();
					break;

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_yellowpage);
		findView();
		prepareAutoRefresh();
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.hideHeader();
		mListView.setOnItemClickListener(this);
		// getList shows the first page at once; onRefresh then starts a background update that
		// replaces it.
		getList();
		setTitle(R.string.yellowpage);
		onRefresh();
	}

	/**
	 * 初始化
	 */
	private void findView() {
		query = (TextView) findViewById(R.id.query);
		mListView = (XListView) findViewById(R.id.listView);
		txt = (TextView) findViewById(R.id.txt);
		query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(YellowPageActivity.this,
						YellowPageSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onSearchRequested() {
		// 这里的显示应用内搜索框
		Bundle bundle = new Bundle();
		bundle.putString("data", "");
		// Opens the in-app search box with an empty initial query, the query not selected, and
		// global search off.
		startSearch("", false, bundle, false);
		return true;
	}

	@Override
	public void onRefresh() {
		// 如果有网络
		if (DeviceUtil.checkNet(this)) {
			// This branch runs only when there is a network; without one, no message is sent and
			// the list is left as it is.
			onAutoRefresh();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The worker waits five seconds before it asks the manager for the update.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					YellowPageManager manager = new YellowPageManager();
					// updateList is called before the first page is read again with a null time.
					manager.updateList(YellowPageActivity.this);
					// mPhoneNums is replaced on the main thread, where the handler then rebinds it.
					final List<PhoneNum> phoneNums = manager.getPhoneNumList(YellowPageActivity.this, null);
					handler.obtainMessage(2, new Runnable() {
						@Override
						public void run() {
							mPhoneNums = phoneNums;
						}
					}).sendToTarget();
				}
			}).start();
		}
	}

	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Runnable add = null;
				// With an empty list there is no last time to page from, so message 1 is sent with
				// a null object and only the adapter step and stopLoad run.
				if (mPhoneNums.size() > 0) {
					// The time of the last entry shown is the cursor for the next page.
					String time = mPhoneNums.get(mPhoneNums.size() - 1).getTime();
					YellowPageManager manager = new YellowPageManager();
					final List<PhoneNum> phoneNums = manager.getPhoneNumList(YellowPageActivity.this, time);
					// For example, a page of 20 keeps hasMore true, and a page of 7 makes it
					// false.
					if (phoneNums.size() >= 20) {
						hasMore = true;
					} else {
						hasMore = false;
					}
					add = new Runnable() {
						@Override
						public void run() {
							// The page is appended to the shared list here, on the main thread,
							// when the handler runs this.
							for (int i = 0; i < phoneNums.size(); i++) {
								mPhoneNums.add(phoneNums.get(i));
							}
						}
					};
				}
				handler.obtainMessage(1, add).sendToTarget();
			}
		}).start();
	}

	@Override
	public void getList() {
		showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				YellowPageManager manager = new YellowPageManager();
				// Here the list is assigned on the worker before message 1 is sent, rather than
				// through a runnable as in the other two workers.
				mPhoneNums = manager.getPhoneNumList(YellowPageActivity.this, null);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	public void stopLoad() {
		hideProgressDialog();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// A short last page leaves the footer hidden after loading stops.
		if (!hasMore) {
			mListView.hideFooter();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// 跳转到打电话页面
		Uri telUri = Uri.parse("tel:" + mPhoneNums.get(position - 1).getNum());
		Intent call = new Intent(Intent.ACTION_DIAL, telUri);
		startActivity(call);
	}

}
