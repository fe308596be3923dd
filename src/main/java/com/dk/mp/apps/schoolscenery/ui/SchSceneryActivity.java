/*
 * Shows one scenery type as a waterfall page in a WebView, loading newer images on a header pull
 * and further pages on a footer pull. Each pull runs a SchSceneryManager call on a new thread.
 * That thread sends the handler a Runnable, which applies the result on the main thread to
 * tempList, the firstTime/lastTime cursors and four parallel lists. The handler then either passes
 * the page new images through fillDiv or reloads the page, and showImage later reads the same
 * lists to open PhotoExpolorActivity. The activity is registered with the page's script under the
 * name "android".
 */
package com.dk.mp.apps.schoolscenery.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dk.mp.apps.schoolscenery.entity.Image;
import com.dk.mp.apps.schoolscenery.manager.SchSceneryManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.image.browse.Photo;
import com.dk.mp.core.activity.image.browse.PhotoExpolorActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.view.listview.PullToRefreshView;
import com.dk.mp.framework.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" ,"NewApi"})
public class SchSceneryActivity extends MyActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	
	private Context context = this;
	private PullToRefreshView mPullToRefreshView;
	private WebView mWebView;
	private String type;
	// lastTime is the time of the last image added and is sent as getList's cursor. firstTime is
	// the first image's time since the last reset and is the cursor sent by updateList.
	private String lastTime;
	private String firstTime;
	
	// The four lists stay index-aligned: a getList result appends one entry to each list per
	// image, and a non-empty update clears all four together. showImage relies on this when it
	// reads position i from each.
	private ArrayList<String> imageList = new ArrayList<String>();
	private ArrayList<String> nameList = new ArrayList<String>();
	private ArrayList<String> latList = new ArrayList<String>();
	private ArrayList<String> lonList = new ArrayList<String>();
	private List<Image> tempList = new ArrayList<Image>();
	
	// Message 1 follows getList, message 3 follows updateList. Both come from worker threads and
	// are handled on the main thread, carrying the change to the lists.
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A worker's result is taken into the lists here, on the main thread, and not while
			// showImage reads them for the page's script.
			if (msg.obj != null) {
				synchronized (SchSceneryActivity.this) {
					((Runnable) msg.obj).run();
				}
			}
			switch (msg.what) {
			case 1://发送list  返回的页面处理
				if(tempList.size() > 0)
				{
					// Only the page just fetched is formatted, not the accumulated lists, so each
					// fillDiv call gets just the new images.
					String imgList = SchSceneryManager.formatImage(tempList);
					String namelist = SchSceneryManager.formatName(tempList);
					Logger.info("imgList" + imgList);
					Logger.info("namelist" + namelist);
					mWebView.loadUrl("javascript:fillDiv('" + escapeJs(imgList) + "','" + escapeJs(namelist) + "')");
				}
				dismiss();
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			case 2://显示取消读取提示
				mWebView.loadUrl("javascript:showRefresh()");
				dismiss();
				break;
			case 3://刷新数据
				mPullToRefreshView.onHeaderRefreshComplete();
				if(tempList.size() > 0)
				{
					Logger.info("refresh");
					// The lists and cursors were already cleared by the update's Runnable, so the
					// reloaded page starts from nothing.
					mWebView.loadUrl("file:///android_asset/www/waterfall/index.html");
				} else {
					// Nothing newer: the page is not reloaded, so its fill does not end the dialog.
					dismiss();
				}
				completeAutoRefresh();
				break;
			}
		}
	};

	//转义后放入JS单引号字符串
	private static String escapeJs(String value) {
		// Backslashes must be escaped first, or the backslashes added before quotes would be
		// doubled. For example, it's becomes it\'s and a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_schoolview_waterfall);
		findView();//活动布局初始化
		type = getIntent().getStringExtra("idType");
		setTitle(getIntent().getStringExtra("nameType"));
		prepareAutoRefresh(); //自动刷新控件初始化
		updateList();//刷新列表
	}
	
	@SuppressLint("NewApi")
	private void findView() {
		//上拉刷新控件初始化
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		//内容显示view初始化
		mWebView = (WebView) findViewById(R.id.detailview);

		//网页设置初始化
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setLightTouchEnabled(true);
		webSetting.setSupportZoom(false);
		mWebView.setHapticFeedbackEnabled(false);
        
		//添加JS接口对象
        mWebView.addJavascriptInterface(this, "android");
        
        //加载初始文件
        mWebView.loadUrl("file:///android_asset/www/waterfall/index.html");
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus();	
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		updateList();
    }

	public void updateList(){
		// Nothing is started when DeviceUtil reports no network, so no message 3 follows.
		if(DeviceUtil.checkNet(context)){
			showProgressDialog(this);
			onAutoRefresh();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final List<Image> newer = SchSceneryManager.updateList(context, type,firstTime);
					handler.obtainMessage(3, new Runnable() {
						@Override
						public void run() {
							tempList = newer;
							//把标记lastTime清空让onfooter默认加载最新的信息
							if(tempList.size() > 0)
							{
								lastTime = null;
								firstTime = null;
								imageList.clear();
								nameList.clear();
								latList.clear();
								lonList.clear();
								
							}
						}
					}).sendToTarget();
				}
			}).start();
		}
	}
	public void getList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Image> page = SchSceneryManager.getList(context, type,lastTime);
				handler.obtainMessage(1, new Runnable() {
					@Override
					public void run() {
						tempList = page;
						if(tempList.size() > 0)
						{
							for(Image temp:tempList)
							{
								imageList.add(temp.getImage());
								Logger.info(temp.getImage());
								nameList.add(temp.getName());
								latList.add(temp.getLatitude());
								lonList.add(temp.getLongitude());
							}
							// firstTime is taken only from the first page after a reset (lastTime
							// null), so it keeps that page's first image time for the next update.
							// lastTime moves to each page's last image.
							if(lastTime == null){
								firstTime = tempList.get(0).getTime();
							}
							lastTime = tempList.get(tempList.size()-1).getTime();
						}
					}
				}).sendToTarget();
			}
		}).start();
	}
	
	public void dismiss()
	{
		hideProgressDialog();
	}
	
	// Synchronized on the activity, the same lock the handler holds while running a result
	// Runnable, so the lists do not change while photos are built. indexOf gives the first match,
	// or -1 when url is absent, and that value is passed as "index" unchanged.
	public synchronized void showImage(String url) {
		Logger.info("url\n" + url);
		int j = imageList.indexOf(url);
		Logger.info("index\n" + j);
		Intent intent = new Intent(this,PhotoExpolorActivity.class);
		intent.putExtra("index", j);
		List<Photo> photos = new ArrayList<Photo>();
		for(int i = 0;i<imageList.size();i++)
		{
			Photo photo = new Photo();
			photo.setImage(imageList.get(i));
			photo.setName(nameList.get(i));
			photo.setLats(latList.get(i));
			photo.setLons(lonList.get(i));
			photos.add(photo);
		}
		intent.putExtra("photos", photos.toArray());
		startActivity(intent);
    }
	// Looks up the local storage path for a file URL through ImageUtil. The lookup runs twice,
	// once for the log.
	public String getImagePath(String fileUrl) {
		Logger.info("getImagePath: " + ImageUtil.getImageSdcardPath(this, fileUrl));
		return ImageUtil.getImageSdcardPath(this, fileUrl);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		getList();
	}

}
