/*
 * Shows one news category as a pull-to-refresh list. Worker threads fetch pages through
 * NewsManager and post numbered messages to the main-thread handler. The handler applies any list
 * change carried with the message, sorts by publish day, binds or notifies the adapter and stops
 * the spinners. The list field is shared: getList replaces it, onRefresh and onLoadMore read it
 * from their threads, and the handler's runnables change it. Tapping a row opens
 * NewsDetailActivity with that item's id.
 */
package com.dk.mp.apps.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dk.mp.apps.news.entity.News;
import com.dk.mp.apps.news.manager.NewsManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.framework.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 新闻列表页面
 * 
 */
public class NewsListActivity extends MyActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * 当前类的上下文
	 */
	private Context context = this;
	/**
	 * 类别id
	 */
	private String typeId;
	/**
	 * 新闻列表
	 */
	private List<News> list;
	/**
	 * 适配器
	 */
	private NewsAdapter adapter1;
	private XListView listView1;
	
	/**
     * 通知处理器
     */
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A worker's change to the list comes with its message and is made here, on the main
			// thread, just before the adapter is told of it.
			if (msg.obj != null) {
				((Runnable) msg.obj).run();
			}
			// Codes: 4 after the first load, 0 after a pull-down update, 1 after a further page, 2
			// when that page is empty; 3 matches no case and only reaches the cleanup below.
			switch (msg.what) {
				case 0:// 首页
					refresh();
					break;
				case 1:// 下一页
					refresh();
					// A list of under 20 items is taken to have no further page, so the load-more
					// footer is hidden; 20 or more keeps it shown.
					if(list.size()<20){
			            listView1.hideFooter();
		            }
					break;
				case 2:// 下一页
					showMessage(R.string.news_nomore);
					listView1.hideFooter();
					break;
				case 4:// 初始化
					refresh();
					if(list.size()<20){
			            listView1.hideFooter();
		            }
					break;
			}
			// Every code ends here, so the dialog and both spinners stop even when nothing
			// changed.
			hideProgressDialog();
			stopLoad();
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_xlistview);
		
		// Category id put under "id" by NewsTabActivity; each NewsManager call in this class is
		// scoped by it.
		typeId = getIntent().getStringExtra("id");
		
		initViews();
		
		// Runs after initViews because the handler's refresh needs listView1 set.
		getList();
	}
	
	/**
	 * 初始化控件视图
	 */
	private void initViews(){
		listView1 = (XListView) findViewById(R.id.listView);
		
		// 设置可以上滑刷新
		listView1.setPullLoadEnable(true);
		listView1.setOnItemClickListener(this);
		listView1.setXListViewListener(this);
	}
	
	/**
	 * 刷新
	 */
	private void refresh(){
		Collections.sort(list, new Comparator<News>(){
			@Override
			public int compare(News dt1, News dt2){
				// Sorts newest first: an earlier dt1 returns 1 and goes after dt2. Same-day or
				// unparseable times return 0 and keep their order.
				return comparedDate(dt1.getPublishTime(), dt2.getPublishTime())
						? (comparedDate(dt2.getPublishTime(), dt1.getPublishTime()) ? 0 : 1) : -1;
			}
		});
		
		// The first call creates the adapter over the list and sets it; later calls only notify
		// it.
		if(adapter1 == null){
			adapter1 = new NewsAdapter(context,list);
			listView1.setAdapter(adapter1);
		}else{
			adapter1.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns true when startTime falls on or before endTime by day. The pattern holds only year,
	 * month and day, so the 5th against the 6th gives true, the 6th against the 5th gives false,
	 * and two times on the same day give true.
	 */
	public static boolean comparedDate(String startTime, String endTime){
		SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy年MM月dd");
		// Starts true, so equal days and strings that fail to parse both return true.
		boolean flag = true;

		try{
			Date dt1 = formatYMD.parse(startTime);
			Date dt2 = formatYMD.parse(endTime);

			if(dt1.before(dt2)){
				flag = true;
			}else if(dt1.after(dt2)){
				flag = false;
			}
		}catch (ParseException e){
			Logger.error("判断时间先后",e);
		}
		return flag;
	}
	
	@Override
	public void onRefresh(){
		// With no network, nothing is fetched and only the spinners are stopped.
		if(DeviceUtil.checkNet(context)){
			new Thread(new Runnable(){
				@Override
				public void run(){
					// An empty list fetches nothing, and message 3 only stops the pull-down
					// spinner. The newest item's load time is the anchor for fetching updates.
					if(list.size() > 0){
						String firstTime = list.get(0).getLoadTime();
						
						NewsManager newsManager = new NewsManager();
						final PageMsg p = newsManager.updateNewsList(context, typeId, firstTime);
						
						final List<News> temp = p.getList();
						if(temp.size() > 0){
							handler.obtainMessage(0, new Runnable(){
								@Override
								public void run(){
									// More than one page in the reply clears the list first, so
									// the update replaces it rather than extending it. Each item
									// not already in the list by equals goes in at index 0; the
									// sort in refresh then restores date order.
									if(p.getTotalPages() > 1){
										list.clear();
									}
									
									for (int i = 0; i < temp.size(); i++){
										if(!list.contains(temp.get(i))){
											list.add(0, temp.get(i));
										}
									}
								}
							}).sendToTarget();
						}else{
							handler.sendEmptyMessage(3);
						}
					}else{
						handler.sendEmptyMessage(3);
					}
				}	
			}).start();
		}else{
			stopLoad();
		}
	}

	@Override
	public void onLoadMore(){
		new Thread(new Runnable(){
			@Override
			public void run(){
				// The last item's load time anchors the next page; on an empty list nothing is
				// fetched and no message is sent.
				if(list.size() > 0){
					String lastTime = list.get(list.size() - 1).getLoadTime();
					
					NewsManager newsManager = new NewsManager();
					final List<News> temp = newsManager.nextPageNewsList(context, typeId, lastTime);
					
					// An empty page sends 2, which shows the no-more message and hides the footer;
					// otherwise new items not already present are appended.
					if(temp.size() > 0){
						handler.obtainMessage(1, new Runnable(){
							@Override
							public void run(){
								for (int i = 0; i < temp.size(); i++){
									if(!list.contains(temp.get(i))){
										list.add(temp.get(i));
									}
								}
							}
						}).sendToTarget();
					}else{
						handler.sendEmptyMessage(2);
					}
				}
			};
		}).start();
	}

	@Override
	public void stopLoad(){
		hideProgressDialog();
		
		listView1.stopRefresh();
		listView1.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// XListView's header row takes position 0, so the data index is position minus one.
		String idNews = list.get(position - 1).getId();
		
		Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("from", "news");
        intent.putExtra("id", idNews);
        startActivity(intent);
	}

	/**
	 * 获取消息列表
	 */
	public void getList(){
		showProgressDialog(this);
		
		new Thread(new Runnable(){
			@Override
			public void run(){
				NewsManager newsManager = new NewsManager();
				// Replaces the list from this thread; message 4 then sorts and binds it on the
				// main thread.
				list = newsManager.getFirstPage(context, typeId);
				
				Log.i("addy","new len = " + list.size());
				
				handler.sendEmptyMessage(4);
			}
		}).start();
	}

}
