/*
 * Binds a list of History entries to list rows that show time, title, content and a picture.
 * getCount treats a null list as empty. getView inflates a row only when no recycled one is
 * offered, keeps its four child views in a holder stored in the row's tag, and on every bind fills
 * the texts and starts an image load for the row's picture.
 */
package com.dk.mp.apps.schiofo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.apps.schiofo.entity.History;
import com.dk.mp.core.util.CanvasImageTask;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 校史沿革列表适配器: 年份、标题、内容和图片
 */
public class HistoryAdapter extends BaseAdapter {
	private Context context;
	private List<History> list;

	public HistoryAdapter(Context context, List<History> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of throwing; getItem and getView still index
		// the list directly.
		return list == null ? 0 : list.size();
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
		MyView my;
		// The four child views are looked up once, when the row is inflated, and stored in the
		// row's tag. Recycled rows then skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.app_intro_history_item, parent, false);
			my = new MyView();
			my.image = (ImageView) convertView.findViewById(R.id.image);
			my.time = (TextView) convertView.findViewById(R.id.time);
			my.title = (TextView) convertView.findViewById(R.id.title);
			my.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(my);
		} else {
			my = (MyView) convertView.getTag();
		}
		History h = list.get(position);
		my.time.setText(h.getTime());
		my.title.setText(h.getTitle());
		my.content.setText(h.getContext());
		// 图片地址放在tag中，由CanvasImageTask加载
		my.image.setImageDrawable(null);
		// The tag is rewritten on every bind, so a recycled row carries this position's image
		// address and not the one it showed before.
		my.image.setTag(h.getImage());
		// A new task starts on every bind, including a rebind of the same position.
		new CanvasImageTask().execute(my.image);
		return convertView;
	}

	private static class MyView {
		private ImageView image;
		private TextView time;
		private TextView title;
		private TextView content;
	}
}
