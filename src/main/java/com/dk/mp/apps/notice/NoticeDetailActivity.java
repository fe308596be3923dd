/*
 * Shows one notice, given by the "id" intent extra, loading it on a background thread through
 * NoticeManager and marking it read. The worker reports back to the main thread through the
 * handler. Message 1 fills the views and shows the scroll view. Message 3 hides it and leaves the
 * refresh button, and pressing that button repeats the same load.
 */
package com.dk.mp.apps.notice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.apps.notice.manager.NoticeManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.view.button.LoadingButton;
import com.dk.mp.core.view.textview.DetailView;
import com.dk.mp.framework.R;

public class NoticeDetailActivity extends MyActivity implements OnClickListener{
	private String noticeId;
	private Notice notice;
	private DetailView content;
	
	/**
	 * Runs on the main thread, so views are touched only here; every message also closes the
	 * progress dialog opened in onCreate.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setContent();
				scrollView.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				break;
				
			case 2:
				break;
				
			case 3:
				scrollView.setVisibility(View.GONE);
				refreshButton.stopLoading(false);
				break;

			default:
				break;
			}
			
			hideProgressDialog();
		}
	};
	private ScrollView scrollView;
	private LoadingButton refreshButton;
	private ImageButton right;
	private TextView name;
	private TextView time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_news_detail);	
		setTitle(R.string.notice_detail);
		
		findView();
		
		noticeId = getIntent().getStringExtra("id");
		
		showProgressDialog(this);
		getDetail(noticeId);
		
	}
	
	private void findView(){
		refreshButton = (LoadingButton) findViewById(R.id.refreshButton);
		scrollView = (ScrollView) findViewById(R.id.view);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		content = (DetailView) findViewById(R.id.content);

		refreshButton.setOnClickListener(this);

	}
	
	public void getDetail(final String id){		
		new Thread(new Runnable() {
			@Override
			public void run() {
				notice = NoticeManager.getDetail(NoticeDetailActivity.this, id);
				// saveRead runs whether or not the detail loaded.
				NoticeManager.saveRead(NoticeDetailActivity.this,id);
				
				if(notice != null){					
					handler.sendEmptyMessage(1);
				}else{
					// 加载失败：显示刷新按钮
					handler.sendEmptyMessage(3);
				}
			}
		}).start();	
	}

	private void setContent(){
		// Name and content are filled only when the notice has content; the time row keeps its
		// layout visibility unless a publish time exists.
		if(notice!=null&&StringUtils.isNotEmpty(notice.getContent())){
				name.setText(notice.getName());
			
			if(StringUtils.isNotEmpty(notice.getPublishTime())){
				time.setText(StringUtils.checkEmpty(notice.getPublishTime()));
				time.setVisibility(View.VISIBLE);
			}
			
			content.setText(notice.getContent());
		}
	}

	@Override
	public void onClick(View v) {
		// Puts the button into its loading state; message 3 stops it with stopLoading(false) if
		// the retry fails again.
		refreshButton.loading();
		getDetail(noticeId);
	}
}
