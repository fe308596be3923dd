/*
 * Binds scenery categories to list rows that show a name and a cover image. It reuses a recycled
 * row when one is offered, looks up the child views again on every bind, and starts an image load
 * each time a row is bound.
 */
package com.dk.mp.apps.schoolscenery.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.apps.schoolscenery.entity.Type;
import com.dk.mp.core.util.CanvasImageTask;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 校园风光类别适配器：封面图片和名称
 */
public class SchSceneryAdapter extends BaseAdapter {
	private Context context;
	private List<Type> list;

	public SchSceneryAdapter(Context context, List<Type> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of throwing.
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
			// Inflated without a parent, so the item root's layout parameters are not resolved
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.app_schscenery_type_item, null);
		}
		Type type = list.get(position);
		// With no holder stored in the tag, both child views are found again on every bind.
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		((TextView) convertView.findViewById(R.id.name)).setText(type.getName());
		// 图片地址放在tag中，由CanvasImageTask加载
		image.setTag(type.getImage());
		// A new load starts on every bind, including when a recycled row is reused for another
		// category.
		new CanvasImageTask().execute(image);
		return convertView;
	}
}
