/*
 * Lists notices in a pull-to-refresh list. It loads the first page on start, puts updates at the
 * top on refresh and appends further pages on load-more. Each load runs on its own thread, and
 * results reach the main thread through the handler. Message 1 shows the first page, 3 shows a
 * changed list and ends the auto-refresh, and 2 reports there are no more notices. Tapping an item
 * sets its status to 0 and opens the detail screen with its id.
 */
package com.dk.mp.apps.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;

import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.apps.notice.manager.NoticeManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.core.view.listview.XListView.IXListViewListener;
import com.dk.mp.framework.R;

import java.util.Comparator;
import java.util.List;

public class NoticeListActivity extends MyActivity implements IXListViewListener,
		OnItemClickListener {
	private XListView listView;
	private NoticeAdapter adapter;
	private Context context = this;
	private List<Notice> list;
	private int index = 0;
	/**
	 * Stays -1 until the first refresh or load-more result arrives; stopLoad clears the refresh
	 * flag only after that.
	 */
	private int count = -1;

	private boolean refresh = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A worker's change to the list comes with its message and is made here, on the main
			// thread, just before the adapter is told of it.
			if (msg.obj != null) {
				((Runnable) msg.obj).run();
			}
			switch (msg.what) {
			case 1:
				Logger.info("index:" + index);
				
				if (adapter != null) {
					for(Notice n:list){
						Logger.info(n.getName());
					}
					adapter.notifyDataSetChanged();
				} else {
					adapter = new NoticeAdapter(context, list);
					listView.setAdapter(adapter);
				}

				// Fewer than 20 items means the first page was not full, so the load-more footer
				// is hidden.
				if (list.size() < 20) {
					listView.hideFooter();
				}
				break;
			case 2:
				showMessage(R.string.notice_nomore);
				break;
				
			case 3:
				if(adapter==null){
					adapter=new NoticeAdapter(context,list);
					listView.setAdapter(adapter);
				}else{
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				completeAutoRefresh();
				
				break;
			default:
				break;
			}
			hideProgressDialog();
			stopLoad();
		}
	};
	private Comparator<Notice> comparator =new Comparator<Notice>() {
		
		@Override
		public int compare(Notice lhs, Notice rhs) {
			return TimeUtils.comparedDate(lhs.getPublishTime(), rhs.getPublishTime())?1:-1;
		}
	};

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_notice);
		setTitle(R.string.notice);

		prepareAutoRefresh();
		initViews();
		getList();
	}

	private void initViews() {
		right=(ImageButton) findViewById(R.id.right);
		right.setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		refresh = true;
		if (DeviceUtil.checkNet(context)) {
			onAutoRefresh();
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The refresh starts from the first item's loadTime. With an empty list
					// nothing is fetched, and message 3 only ends the refresh.
					if (list.size() > 0) {
						String firstTime = list.get(0).getLoadTime();
						final PageMsg temp = NoticeManager.updateNoticeList(context,firstTime);
						count = temp.getList().size();
						handler.obtainMessage(3, new Runnable() {
							@Override
							public void run() {
								// With more than one page of updates, the list is replaced by the
								// new page. Otherwise new notices are walked from last to first,
								// and each one not already present goes to the top, so they keep
								// the server's order. Example: updates [A, B] on list [C] give [A,
								// B, C].
								if (temp.getTotalPages() > 1) {
									list.clear();
									list.addAll(temp.getList());
								} else {
									List<Notice> notices=temp.getList();
									
									for(int i=notices.size()-1;i>=0;i--){
										if(!list.contains(notices.get(i))){
											list.add(0, notices.get(i));
										}
									}
								}
							}
						}).sendToTarget();
					} else {
						handler.sendEmptyMessage(3);
					}

				}
			}).start();
		}
	}

	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The last item's loadTime is the paging key, so each load-more continues after
				// what is already shown.
				String lastTime = list.get(list.size() - 1)
						.getLoadTime();
				final List<Notice> temp = NoticeManager.getNoticeList(context, lastTime);
				count = temp.size();
				Runnable add = new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < temp.size(); i++) {
							// Notices already in the list are skipped.
							if (!list.contains(temp.get(i))) {
								list.add(temp.get(i));
							}
						}
					}
				};
				if (temp.size() > 0) {
					handler.obtainMessage(3, add).sendToTarget();
				} else {
					// An empty page shows the no-more message and leaves the list unchanged.
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	@Override
	public void stopLoad() {
		hideProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
		if (refresh && count != -1) {
			refresh = false;
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one higher than list indexes, so position 1 maps to the first notice.
		String idNotice=list.get(position-1).getId();
		list.get(position-1).setStatus(0);
		Intent intent=new Intent(context, NoticeDetailActivity.class);
		intent.putExtra("id", idNotice);
		startActivity(intent);
	}

	@Override
	public void getList() {
		showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// list is assigned on this worker thread and used by the handler only after
				// message 1.
				list=NoticeManager.getFirstPage(context);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the screen returns from the detail view, notifying the adapter shows the status
		// change made in onItemClick.
		if (list != null) {
			if (adapter == null) {
				adapter = new NoticeAdapter(context, list);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

}
