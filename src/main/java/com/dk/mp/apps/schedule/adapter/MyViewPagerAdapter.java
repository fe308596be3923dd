/*
 * Pages a list of TimeEntity days, one inflated day1 layout per page. Each page carries its
 * yyyy-MM-dd date as its tag and starts a ScheduleWeekTask with itself to fill in that day's
 * events.
 */
package com.dk.mp.apps.schedule.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dk.mp.apps.schedule.R;
import com.dk.mp.apps.schedule.activity.ScheduleWeekTask;
import com.dk.mp.apps.schedule.mode.TimeEntity;

import java.util.List;

/**
 * 周视图：每天一页，页面的tag为日期，由ScheduleWeekTask加载当天的日程
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<TimeEntity> list;

	public MyViewPagerAdapter(Context context, List<TimeEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key that instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(context).inflate(R.layout.day1, null);
		page.setTag(list.get(position).getTime());
		container.addView(page);
		// Runs each time the pager creates the page, so a page scrolled back into range is loaded
		// again.
		new ScheduleWeekTask(context).execute(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
