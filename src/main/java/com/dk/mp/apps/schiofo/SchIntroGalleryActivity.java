/*
 * Cycles through the history entries stored in the local database, showing each picture with its
 * title and text and an "n/total" page counter. After the database load, initViewPager shows the
 * first entry and starts a background loop. The loop posts the index to viewHandler, which loads
 * that picture and plays a zoom animation; whatOption advances the shared AtomicInteger index and
 * wraps it back to 0.
 */
package com.dk.mp.apps.schiofo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.apps.schiofo.db.IntroDBHelper;
import com.dk.mp.apps.schiofo.entity.History;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.CanvasImageTask;
import com.dk.mp.framework.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片画廊
 */
@SuppressLint("HandlerLeak")
public class SchIntroGalleryActivity extends MyActivity {
	private List<History> list;
	private ImageView advPager = null;
	private TextView txt;
	private TextView pageNo;
	/**
	 * Index of the entry to post next. Only the loop thread changes it, and viewHandler receives
	 * the value through msg.what.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_intro_gallery);
		findView();
		init();
	}
	
	private void findView() {
		txt = (TextView)findViewById(R.id.content);
		pageNo = (TextView)findViewById(R.id.pageNo);
		advPager = (ImageView) findViewById(R.id.pager);
	}

	private void init() {
		showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				IntroDBHelper introDBHelper = new IntroDBHelper(SchIntroGalleryActivity.this);
				list = introDBHelper.getHistory();
				handler.sendEmptyMessage(0x00001);
			}
		}).start();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x00001:
				initViewPager();
				break;
			}
			hideProgressDialog();
		}  
	};
	
	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		if(list != null && list.size()>0){
			advPager.setTag(list.get(0).getImage());
			new CanvasImageTask().execute(advPager);
			pageNo.setText(1+"/"+list.size());
			txt.setText(Html.fromHtml(list.get(0).getTitle() + "<br>"+list.get(0).getContext()));
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Posts the current index, then advances it and sleeps 5 s, so each picture stays
				// about 5 seconds, until the screen is closed.
				while (!isFinishing()) {
					viewHandler.sendEmptyMessage(what.get());
					whatOption();
				}
			}
		}).start();
	}
	
	/**
	 * 准备切换页面
	 */
	private void whatOption() {
		what.incrementAndGet();
		// Wrap example: with 3 entries the index runs 0, 1, 2. After 2 it becomes 3, which is
		// above 2, so it is reduced by 3 to 0.
		if (what.get() > list.size() - 1) {
			what.getAndAdd(-list.size());
		}
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * activity切换图片
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(list != null && list.size()>0){
				// The image path goes into the view's tag before CanvasImageTask is run on the
				// view.
				advPager.setTag(list.get(msg.what).getImage());
				new CanvasImageTask().execute(advPager);
				advPager.setAnimation(AnimationUtils.loadAnimation(SchIntroGalleryActivity.this, R.anim.zoom_enter));
				// The page number is 1-based: index 0 shows "1/total".
				pageNo.setText((msg.what+1)+"/"+list.size());
				txt.setText(Html.fromHtml(list.get(msg.what).getTitle() + "<br>" + list.get(msg.what).getContext()));
				super.handleMessage(msg);
			}
		}
	};
}
