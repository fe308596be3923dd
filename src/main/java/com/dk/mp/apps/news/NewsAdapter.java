/*
 * Binds a list of News rows to list items built from app_news_item. Each row shows the title, the
 * summary and a "time  author" line, and shows an icon loaded through ImageUtil only when the row
 * has one. The adapter reads the caller's list directly and keeps no copy of it.
 */
package com.dk.mp.apps.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.apps.news.entity.News;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 新闻列表适配器：标题、摘要、发布时间和作者，有图片时显示图片
 */
public class NewsAdapter extends BaseAdapter {
	private Context context;
	private List<News> list;

	public NewsAdapter(Context context, List<News> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, so every field below is written again on each
			// call.
			convertView = LayoutInflater.from(context).inflate(R.layout.app_news_item, null);
		}
		News news = list.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		// Both branches set the visibility because a recycled row may still carry the previous
		// row's state. GONE also frees the icon's space for the text.
		if (StringUtils.isNotEmpty(news.getIcon())) {
			icon.setVisibility(View.VISIBLE);
			// image_defualt is passed as both the placeholder and the failure image.
			ImageUtil.setImageView(context, icon, news.getIcon(), R.drawable.image_defualt, R.drawable.image_defualt);
		} else {
			icon.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(news.getName());
		((TextView) convertView.findViewById(R.id.desc)).setText(news.getDesc());
		((TextView) convertView.findViewById(R.id.time)).setText(StringUtils.checkEmpty(news.getPublishTime()) + "  "
				+ StringUtils.checkEmpty(news.getAuthor()));
		return convertView;
	}
}
