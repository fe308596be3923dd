/*
 * Home screen: a news list topped by a header with a rotating slide pager, a caption and a page
 * indicator. init reads slides and news from local databases on a background thread, then handler
 * builds the pager, sets the indicator count and binds the news list. A second thread steps the
 * pager every two seconds through viewHandler and pauses while the pager is touched. That thread
 * stops once onDestroy clears isRunning. Taps on a news row or a slide open NewsDetailActivity.
 * The login button, hidden once the user is logged in, opens LoginActivity.
 */
package com.dk.mp.main.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.apps.news.NewsAdapter;
import com.dk.mp.apps.news.NewsDetailActivity;
import com.dk.mp.apps.news.db.NewsDBHelper;
import com.dk.mp.apps.news.entity.News;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.activity.user.LoginActivity;
import com.dk.mp.core.entity.MpApplication;
import com.dk.mp.core.util.CanvasImageTask;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.view.viewpager.FlowIndicator;
import com.dk.mp.core.view.viewpager.ImageViewPager;
import com.dk.mp.core.view.viewpager.ViewPagerAdapter;
import com.dk.mp.framework.R;
import com.dk.mp.main.home.db.SlideDBHelper;
import com.dk.mp.main.home.entity.SlideNews;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("HandlerLeak")
public class TabMainActivity extends MyActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
	private ImageViewPager advPager = null;
	/**
	 * Index of the slide to show next. The rotation thread, the page-change listener and
	 * whatOption all share it, so it is atomic.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	private List<News> list;
	private List<SlideNews> slideList;
	private ListView listview;
	MpApplication myApplication;
	// 滑动ViewPager是否继续
	private volatile boolean isContinue = true;
	// 轮播线程是否运行，页面销毁时停止
	private volatile boolean isRunning = true;
	private NewsAdapter newsAdapter;
	private TextView txt;
	private FlowIndicator flowIndicator;
	private Button login;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_home);
		// findView must run before the login check, because it assigns login.
		findView();
		myApplication = (MpApplication) getApplication();
		if(myApplication.isLogin()){
			login.setVisibility(View.GONE);
		}
		listview.setOnItemClickListener(this);
		init();
	}

	private Handler handler = new Handler() {

		// Runs on the main thread, and only after the load thread has filled slideList and list.
		public void handleMessage(Message msg) {
			initViewPager();

			flowIndicator.setCount(slideList.size());

			newsAdapter = new NewsAdapter(TabMainActivity.this, list);
			listview.setAdapter(newsAdapter);
			// Closes the progress dialog opened by init.
			hideProgressDialog();
		}
	};

	private void findView() {
		listview = (ListView) findViewById(R.id.listView);
		login = (Button)findViewById(R.id.login);
		login.setOnClickListener(this);
		LayoutInflater lif = LayoutInflater.from(this);
		// The header is inflated without a parent and added as the first list row, so news rows
		// start at position 1.
		View convertView = lif.inflate(R.layout.mp_home_header, null);
		flowIndicator = (FlowIndicator) convertView.findViewById(R.id.myView);
		advPager = (ImageViewPager) convertView.findViewById(R.id.pager);
		txt = (TextView) convertView.findViewById(R.id.tip);
		listview.addHeaderView(convertView);
	}

	public void init() {
		showProgressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				slideList = new SlideDBHelper(TabMainActivity.this)
						.getSlideImageList();
				list = new NewsDBHelper(TabMainActivity.this)
						.getNewsList();
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private final Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what carries the page index, not a message type.
			advPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	private void initViewPager() {
		if (slideList.size() > 0) {
			// The caption starts with the first slide's title, and onPageSelected changes it
			// later.
			txt.setText(slideList.get(0).getTitle());
		}
		List<View> advPics = null;
		advPics = new ArrayList<View>();
		for (int i = 0; i < slideList.size(); i++) {
			final ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			Logger.info("=======slideList.get(i).getImage() ======================="
					+ slideList.get(i).getImage());
			// The tag holds the image address with a width parameter appended, and CanvasImageTask
			// receives it with the view.
			img.setTag(slideList.get(i).getImage() + "&w=320");
			new CanvasImageTask().execute(img);
			// The view id is the slide index, which onClick uses to find the slide.
			img.setId(i);
			img.setOnClickListener(this);
			advPics.add(img);
		}

		advPager.setAdapter(new ViewPagerAdapter(advPics));
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		advPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				// Returning false leaves the touch to the pager, so swiping still works.
				return false;
			}
		});
		// Loops until onDestroy. It sleeps only inside whatOption, so only while isContinue is
		// true. Each pass shows the page at what, then advances it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isRunning) {
					if (isContinue) {
						viewHandler.sendEmptyMessage(what.get());
						whatOption();
					}
				}
			}
		}).start();
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Moves what to a swiped page so rotation continues from there.
			what.getAndSet(arg0);
			flowIndicator.setSeletion(arg0);
			// The caption and indicator follow every page change, whether from rotation or from a
			// swipe.
			txt.setText(slideList.get(arg0).getTitle());
		}
	}

	private void whatOption() {
		int next = what.incrementAndGet();
		// Wraps around. With 3 slides, what goes from 2 to 3, then minus 3 gives 0. A swipe that
		// sets what meanwhile is kept.
		if (next > slideList.size() - 1) { // 如果翻到最后一张图
			what.compareAndSet(next, next - slideList.size());
		}

		try {
			// Each slide stays for two seconds. An interrupt only ends the sleep early.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
	}

	@Override
	protected void onDestroy() {
		// The rotation thread exits at its next check of isRunning, at most one sleep later.
		isRunning = false;
		super.onDestroy();
	}

	/**
	 * 返回键的监听事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog alertDialog = new AlertDialog(this);
			alertDialog.exitApp();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 第0项是头部轮播图，不对应新闻
		if (position < 1) {
			return;
		}
		Intent intent = new Intent( TabMainActivity.this,  NewsDetailActivity.class);
		// Shifts past the header: position 3 gives list index 2.
		intent.putExtra("id", list.get(position-1).getId());
		intent.putExtra("from", "news");
		startActivity(intent);

	}
	
	@Override
	public void onClick(View v) {
		// Any clicked view other than the login button is a slide image, with ids 0 to n-1.
		if(v.getId()!=R.id.login){
			Intent intent = new Intent( TabMainActivity.this,  NewsDetailActivity.class);
			for (int i = 0; i < slideList.size(); i++) {
				if (v.getId()==i) {
					// Sends the slide's own id field as "id", not its index.
					intent.putExtra("id", slideList.get(i).getIdSlide());
					break;
				}
			}
			startActivity(intent);
		}else{
			startActivity(new Intent(this, LoginActivity.class)
			.putExtra("from", "main"));
		}
		
	}

}
