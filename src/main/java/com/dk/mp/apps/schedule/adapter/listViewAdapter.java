/*
 * Binds a list of Event objects to rows of schedule_week_item, each with a status icon, the title
 * and the start and end times. Rows are recycled through a MyView holder stored in the row's tag.
 * A null list counts as empty.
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
 * listview 适配器类
 *
 */
public class listViewAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	private List<Event> list; // 信息集合
	private LayoutInflater inflater; // 视图容器

	public listViewAdapter(Context context, List<Event> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();// 返回集合的长度
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so click handlers read events from their own list, as
		// ScheduleWeekTask does with its map.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		MyView my;
		// New rows inflate the layout; a recycled row gets back the holder that the previous
		// getView call put in its tag.
		if (convertView == null) {
			my = new MyView();
			// 获取list_item布局文件的视图
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.schedule_week_item, null);
		} else {
			my = (MyView) convertView.getTag();
		}
		// 获取控件对象
		my.img = (ImageView) convertView.findViewById(R.id.item_img);
		my.title_txv = (TextView) convertView.findViewById(R.id.item_title);
		my.time_txv = (TextView) convertView.findViewById(R.id.item_time);
		// 设置资源
		Event e = list.get(position);
		
		// The icon follows TimeUtils.comparedDate(now, event end): true shows event_select and
		// false shows event_un_usful.
		if (TimeUtils.comparedDate(TimeUtils.getNowTime(), e.getTime_end())) {
			my.img.setImageResource(R.drawable.event_select);
		} else {
			my.img.setImageResource(R.drawable.event_un_usful);
		}
		my.title_txv.setText(e.getTitle());
		// Start and end are joined by a single space, for example "09:00 10:30" if the fields hold
		// times of that form.
		my.time_txv.setText(e.getTime_start()+" "+e.getTime_end());

		// 为view设置标签
		convertView.setTag(my);
		// 返回view对象
		return convertView;
	}

	// 抽取类
	private static class MyView {
		private ImageView img;
		private TextView title_txv;
		private TextView time_txv;
	}
}
