/*
 * Binds departments to rows of app_intro_college_item that show only each name. setList swaps the
 * list without notifying, so callers must call notifyDataSetChanged afterwards.
 */
package com.dk.mp.apps.schiofo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.apps.schiofo.entity.Depart;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 院系列表适配器: 院系名称
 */
public class DepartAdapter extends BaseAdapter {
	private Context context;
	private List<Depart> list;

	public DepartAdapter(Context context, List<Depart> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<Depart> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		if (convertView == null) {
			// Inflated against parent with attachToRoot false; a recycled row is reused, and only
			// its name is rewritten.
			convertView = LayoutInflater.from(context).inflate(R.layout.app_intro_college_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
		return convertView;
	}
}
