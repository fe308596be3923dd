/*
 * Binds one day's events to schedule_events_item rows: the title, "start ~ end", and an icon
 * chosen by comparing the current time with the event's end.
 */
package com.dk.mp.apps.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.apps.schedule.R;
import com.dk.mp.apps.schedule.entity.Event;
import com.dk.mp.core.util.TimeUtils;

import java.util.List;

/**
 * 一天的日程列表
 */
public class EventsAdapter extends BaseAdapter {
	private Context context;
	private List<Event> list;

	public EventsAdapter(Context context, List<Event> list) {
		this.context = context;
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
			// Recycled rows are reused without a holder, so the icon and both texts are set again
			// on each call.
			convertView = LayoutInflater.from(context).inflate(R.layout.schedule_events_item, null);
		}
		Event e = list.get(position);
		// 未结束的日程与已结束的图标不同
		ImageView icon = (ImageView) convertView.findViewById(R.id.event_icon);
		// TimeUtils.comparedDate gets the current time first and the end time second; true picks
		// event_select and false picks event_un_usful.
		icon.setImageResource(TimeUtils.comparedDate(TimeUtils.getNowTime(), e.getTime_end()) ? R.drawable.event_select : R.drawable.event_un_usful);
		((TextView) convertView.findViewById(R.id.item_name)).setText(e.getTitle());
		((TextView) convertView.findViewById(R.id.item_time)).setText(e.getTime_start() + " ~ " + e.getTime_end());
		return convertView;
	}
}
