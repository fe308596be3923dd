/*
 * Loads the news categories on a worker thread, then on the main thread adds one tab per category
 * in list order, each opening NewsListActivity with that category's id under "id".
 */
package com.dk.mp.apps.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dk.mp.apps.news.entity.Type;
import com.dk.mp.apps.news.manager.NewsManager;
import com.dk.mp.core.view.tabhost.AnimTabActivity;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 新闻浏览频道列表
 * 
 */
public class NewsTabActivity extends AnimTabActivity {
	/**
	 * 类别集合
	 */
	private List<Type> types;
	
	/**
     * 通知处理器
     */
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The message code is not checked; any message builds the tabs from types.
			for (int i = 0; i < types.size(); i++) {
				Intent intent = new Intent(NewsTabActivity.this,
						NewsListActivity.class);
				intent.putExtra("id", types.get(i).getId());
				setIndicator(types.get(i).getName(), i, intent);
			}
			
			initTabWidth();
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setTitle(R.string.news);

        init();
    }

	/**
	 * 初始化
	 */
	private void init() {
		new Thread(new Runnable(){
			@Override
			public void run(){
				// types is assigned here and read by the handler only after this message is sent.
				types = NewsManager.getType(NewsTabActivity.this);
				handler.sendEmptyMessage(1);
			}
		}).start();
    }

}
