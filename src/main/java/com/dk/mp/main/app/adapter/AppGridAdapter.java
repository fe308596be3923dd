/*
 * A grid adapter for app tiles. Each cell shows the app's name and an icon. The icon is loaded
 * from the network when its string is an http address; otherwise it is looked up as a local
 * resource by that string.
 */
package com.dk.mp.main.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.core.app.App;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 应用九宫格适配器：图标为网络地址时异步加载，否则按名称取drawable
 */
public class AppGridAdapter extends BaseAdapter {
	private Context context;
	private List<App> list;

	public AppGridAdapter(Context context, List<App> list) {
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
		// Recycled cells are reused as they are; both the icon and the name are set again below
		// for the new row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mp_apps_grid, null);
		}
		App app = list.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.appicon);
		// The prefix test also matches https; a null icon goes to the local resource lookup.
		if (app.getIcon() != null && app.getIcon().startsWith("http")) {
			ImageUtil.setImageView(context, icon, app.getIcon(), R.drawable.app_defualt, R.drawable.app_defualt);
		} else {
			icon.setImageResource(ImageUtil.getResource(context, app.getIcon()));
		}
		((TextView) convertView.findViewById(R.id.appname)).setText(app.getName());
		return convertView;
	}
}
