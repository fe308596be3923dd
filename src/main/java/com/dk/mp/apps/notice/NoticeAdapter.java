/*
 * Binds notices to rows of app_notice_item and shows the isnew marker on unread notices. Each
 * row's views are cached in a MyView holder stored as the view's tag, so recycled rows skip the
 * lookups.
 */
package com.dk.mp.apps.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 通知列表适配器: 标题、发布时间，未读的显示新标记
 */
public class NoticeAdapter extends BaseAdapter {
	private Context context;
	private List<Notice> list;

	public NoticeAdapter(Context context, List<Notice> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setList(List<Notice> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list.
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
		if (convertView == null) {
			// Inflating against parent with attachToRoot false keeps the layout params of the
			// item's root.
			convertView = LayoutInflater.from(context).inflate(R.layout.app_notice_item, parent, false);
			my = new MyView();
			my.isnew = convertView.findViewById(R.id.isnew);
			my.name = (TextView) convertView.findViewById(R.id.name);
			my.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(my);
		} else {
			my = (MyView) convertView.getTag();
		}
		// Every field is set on each bind, because the holder's views may still show another
		// notice. The marker uses INVISIBLE rather than GONE, so titles keep the same place
		// whether or not it shows.
		Notice notice = list.get(position);
		my.name.setText(notice.getName());
		my.time.setText(notice.getPublishTime());
		// 1 = 未读
		my.isnew.setVisibility(notice.getStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/**
	 * Holder for one row's views, created once per inflated row and reused through the tag.
	 */
	private static class MyView {
		private View isnew;
		private TextView name;
		private TextView time;
	}
}
