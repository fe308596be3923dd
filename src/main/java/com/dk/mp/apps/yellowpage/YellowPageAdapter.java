/*
 * Binds phone entries to rows showing a name and a number. It keeps the two TextViews in a holder
 * stored in the row's tag, so recycled rows skip the lookups. setList swaps the backing list
 * without notifying the view, so callers call notifyDataSetChanged for the list to redraw.
 */
package com.dk.mp.apps.yellowpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.apps.yellowpage.entity.PhoneNum;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 黄页列表适配器
 */
public class YellowPageAdapter extends BaseAdapter {
	private Context context;
	private List<PhoneNum> list;

	public YellowPageAdapter(Context context, List<PhoneNum> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list only. A null list shows as empty through getCount.
	 */
	public void setList(List<PhoneNum> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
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
		// Lookups happen only when a row is first inflated; recycled rows take their holder from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.app_yellowpage_item, null);
			my = new MyView();
			my.name = (TextView) convertView.findViewById(R.id.name);
			my.num = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(my);
		} else {
			my = (MyView) convertView.getTag();
		}
		PhoneNum p = list.get(position);
		my.name.setText(p.getName());
		my.num.setText(p.getNum());
		return convertView;
	}

	private static class MyView {
		private TextView name;
		private TextView num;
	}
}
