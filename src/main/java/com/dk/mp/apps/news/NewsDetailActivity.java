/*
 * Shows the detail of either a regular news item or a slide item, chosen by the "from" extra:
 * "news" means regular, anything else means slide. getDetail loads the item on a worker thread
 * through NewsManager or MainManager. It posts message 1, 2 or 3 to the handler, which fills the
 * views or shows an error. For regular news, each img src in the HTML content is rewritten to a
 * cache path before display. Sharing and the image browser use the entity that matches from.
 */
package com.dk.mp.apps.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dk.mp.apps.news.entity.News;
import com.dk.mp.apps.news.manager.NewsManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.image.browse.Photo;
import com.dk.mp.core.activity.image.browse.PhotoExpolorActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.view.button.LoadingButton;
import com.dk.mp.core.view.textview.DetailView;
import com.dk.mp.framework.R;
import com.dk.mp.main.home.entity.SlideNews;
import com.dk.mp.main.home.manager.MainManager;
import com.dk.mp.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 新闻详情
 * 
 */
public class NewsDetailActivity extends MyActivity implements View.OnClickListener {

	/** 路径 */
	private String path;
	/** 新闻id */
	private String newsId;
	/** 新闻 */
	private News news;
	/** 幻灯片新闻 */
	private SlideNews slideNews;
	/** 刷新按钮 */
	private LoadingButton refreshButton;
	/** 名称 */
	private TextView name;
	/** 时间 */
	private TextView time;
	/** 内容 */
	private DetailView content;
	/** 来自 */
	private String from;
	/** 图片跳转 */
	private ImageButton right;
	/** ScrollView */
	private ScrollView scrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_news_detail);
		setTitle(R.string.news_detail);

		from = getIntent().getStringExtra("from");
		path = Constants.CACHE_PATH;
		findView();
		newsId = getIntent().getStringExtra("id");
		// With no network nothing is requested and no dialog is shown. The refresh button can
		// still start a load.
		if (DeviceUtil.checkNet(this)) {
			showProgressDialog(this);
			getDetail(newsId);
		}
	}

	/**
	 * 控件初始化
	 */
	private void findView() {
		refreshButton = (LoadingButton) findViewById(R.id.refreshButton);
		scrollView = (ScrollView) findViewById(R.id.view);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		content = (DetailView) findViewById(R.id.content);

		refreshButton.setOnClickListener(this);
		// 分享
		setRightText("分享", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Either entity passes this check. The branch then uses the one matching from,
				// which is the one getDetail loads.
				if (news != null || slideNews != null) {
					if ("news".equals(from)) {
						DeviceUtil.share(
								NewsDetailActivity.this,
								news.getName(),
								filterContent(news.getContent()),
								news.getIcon());
					} else {
						DeviceUtil.share(NewsDetailActivity.this,
								slideNews.getTitle(),
								filterContent(slideNews.getContent()),
								slideNews.getImage());
					}
				}
			}
		});
	}

	/**
	 * 去除&nbsp;空格
	 * 
	 * @param s
	 */
	private String filterContent(String s) {
		// Only the literal "&nbsp;" entity is removed; other markup is kept.
		String ss = s.replaceAll("&nbsp;", "");
		return ss;
	}

	/**
	 * 图片浏览
	 */
	public void showImage() {
		// Regular news passes every content image, both as a string list and as Photo objects. A
		// slide passes only its single image.
		Intent intent = new Intent(this, PhotoExpolorActivity.class);
		List<Photo> photos = new ArrayList<Photo>();
		if ("news".equals(from)) {
			intent.putStringArrayListExtra("imageList", news.getImageList());
			for (int i = 0; i < news.getImageList().size(); i++) {
				Photo p = new Photo();
				p.setImage(news.getImageList().get(i));
				p.setName(news.getName());
				photos.add(p);
			}
		} else {
			Photo p = new Photo();
			p.setImage(slideNews.getImage());
			p.setName(slideNews.getTitle());
			photos.add(p);
		}

		intent.putExtra("photos", photos.toArray());
		startActivity(intent);
	}

	/**
	 * 获取详情
	 * 
	 * @param id
	 */
	public void getDetail(final String id) {
		new Thread(new Runnable() {
			public void run() {
				// news and slideNews are written on this worker thread and read by the handler
				// only after the message is posted.
				if ("news".equals(from)) {

					news = NewsManager.getNewsDetail(NewsDetailActivity.this, id);
					if (news != null) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(3);
					}
				} else {
					slideNews = MainManager.getSlideDetail(
							NewsDetailActivity.this, id);
					if (slideNews != null) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 1 means news loaded, 2 means slide loaded, 3 means either load failed. The dialog is
			// hidden in every case, including refreshes that never showed one.
			switch (msg.what) {
			case 1:
				setNewsUI();
				scrollView.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				break;
			case 2:
				setSlideNewsUI();
				scrollView.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				break;
			case 3:
				showMessage("获取失败，请稍后重试");
				scrollView.setVisibility(View.GONE);
				refreshButton.stopLoading(false);
				break;
			}
			hideProgressDialog();
		}
	};

	private void setNewsUI() {
		// Title and time are filled only when there is content, so an item with empty content
		// leaves all three views unchanged.
		if (StringUtils.isNotEmpty(news.getContent())) {
			String str = news.getContent();
			Logger.info("================================================");
			Logger.info(news.getContent());
			Logger.info("================================================");
			Logger.info(str);
			Logger.info("================================================");
			content.setText(doImage(str));
			name.setText(news.getName());
			time.setText(news.getPublishTime() + " " + news.getAuthor());
		}
	}

	/**
	 * Collects every img src with Jsoup, then does a plain substring replace of each src across
	 * the whole HTML. Any other occurrence of the same text, such as a matching link, is rewritten
	 * too. If parsing fails, only the srcs gathered so far are rewritten.
	 */
	private String doImage(String txt) {
		List<String> imgList = new ArrayList<String>();
		Logger.info("txt====================" + txt);

		// 获取到图片列表
		try {
			Document doc = Jsoup.parse(txt);
			if (doc != null) {
				Elements eles = doc.getElementsByTag("img");
				for (int i = 0; i < eles.size(); i++) {
					Element el = eles.get(i);
					String path = el.attr("src");
					imgList.add(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < imgList.size(); i++) {
			txt = txt.replace(imgList.get(i), getImagePath(imgList.get(i)));
		}

		Logger.info("txt33333====================" + txt);

		return txt;
	}

	/**
	 * The cache key is the URL's hashCode as decimal text, which may be negative, for example
	 * "-1234". It sits under Constants.CACHE_PATH.
	 */
	public String getImagePath(String path) {
		return ImageUtil
				.getImageSdcardPath(this, this.path, path.hashCode() + "", path);
	}

	private void setSlideNewsUI() {
		if (StringUtils.isNotEmpty(slideNews.getContent())
				&& StringUtils.isNotEmpty(slideNews.getContent())) {
			// Slide content is shown as received, without the image rewriting done for regular
			// news.
			content.setText(slideNews.getContent());
			name.setText(slideNews.getTitle());
			time.setText(slideNews.getPublishtime() + " " + slideNews.getAuthor());
		}
	}

	@Override
	public void onClick(View v) {
		// Reloads the same id, showing loading on the button instead of a progress dialog.
		if (v.getId() == R.id.refreshButton) {
			refreshButton.loading();
			getDetail(newsId);
		}
	}
}
