/*
 * Shows one week as a strip of day tabs above a ViewPager with one page per day, and slides a
 * highlight bar under the selected day. getData builds the week on a worker thread, around today
 * on the first load and around the current page's day after that. It then posts a message so
 * AddView rebuilds the tabs and the pager adapter on the main thread. Dragging past the first or
 * last page swaps dateList for the previous or next week by the same message path. A broadcast
 * with action "update_schedule_day" runs getData again.
 */
package com.dk.mp.apps.schedule.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dk.mp.apps.schedule.R;
import com.dk.mp.apps.schedule.adapter.MyViewPagerAdapter;
import com.dk.mp.apps.schedule.mode.TimeEntity;
import com.dk.mp.apps.schedule.utils.WeekCalendar;
import com.dk.mp.core.activity.dialog.MsgDialog;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.SlideBg;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.TimeUtils;

import java.util.List;
import java.util.Map;

public class ScheduleWeekFragment extends Fragment {
	private ViewPager viewPager;/* 界面容器 */
	private TextView txv_title_bg;/* 可移动背景 */
	/**
	 * Set in init to one seventh of the screen width, one slot per day tab; a 1080 px wide screen
	 * gives 154 px.
	 */
	private int avgWidth = 0;/* 可移动背景自定义宽 */
	/* 初始滑动位置 */
	public int startX = 0;
	/**
	 * The week now shown, one TimeEntity per tab and per page; it stays null until the first
	 * getData run, which uses that null to start from today.
	 */
	List<TimeEntity> dateList;
	Map<String, List<TimeEntity>> map;
	/**
	 * Last page position reported by onPageSelected.
	 */
	int index = 0;
	/**
	 * Cleared when an edge drag loads a new week and set again once the pager goes idle, so a drag
	 * that keeps reporting zero offset does not keep loading weeks.
	 */
	private boolean isContinue = true;
	private LinearLayout linearLayout1;
	private TextView weekDay;
	private TextView month;
	String getTime;

	/**
	 * Rebuilds everything from dateList: it drops the old tabs and adds one equally weighted
	 * TextView per day, each of which selects its own page when tapped. It then sets a new adapter
	 * so the pages match the new week. It touches views, so it runs through the handler on the
	 * main thread.
	 */
	public void AddView() {
		linearLayout1.removeAllViews();
		viewPager.removeAllViews();
		for (int i = 0; i < dateList.size(); i++) {
			TextView t = new TextView(getActivity());
			t.setGravity(Gravity.CENTER);
			t.setTextSize(16);
			t.setHeight(StringUtils.dip2px(getActivity(), 50));
			t.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, 1));
			t.setText(dateList.get(i).getDay() + "");
			t.setOnClickListener(new MyOnClickListener(i));
			linearLayout1.addView(t);
		}
		viewPager.setAdapter(new MyViewPagerAdapter(getActivity(), dateList));

	}

	/**
	 * Codes 0 (previous week), 1 (next week) and 2 (reload) all end in the same rebuild; the code
	 * only shows where the request came from.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AddView();
				break;
			case 1:
				AddView();
				break;
			case 2:
				AddView();
				break;
			}
		};
	};

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update_schedule_day")) {
				getData();
			}
		}
	};

	/**
	 * After the first load, the week is rebuilt around the day on the current page, so a refresh
	 * broadcast keeps the user in the week they are viewing.
	 */
	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (dateList == null) {
					dateList = WeekCalendar.convertWeekByDate(getActivity(),
							TimeUtils.getToday());
				} else {
					dateList = WeekCalendar.convertWeekByDate(getActivity(),
							dateList.get(viewPager.getCurrentItem()).getTime());
				}
				Logger.info("dateList==" + dateList.size());
				handler.sendEmptyMessage(2);
			}
		}).start();
	}

	private void init(View rootView, LayoutInflater inflater) {
		linearLayout1 = (LinearLayout) rootView.findViewById(R.id.linearlayout1);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		txv_title_bg = (TextView) rootView.findViewById(R.id.txv_title_bg);
		avgWidth = DeviceUtil.getScreenWidth(getActivity()) / 7;
		month = (TextView) rootView.findViewById(R.id.month);
		weekDay = (TextView) rootView.findViewById(R.id.weekDay);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.schedule_week_view, null);
		// Registered here and unregistered in onDestroy, so refresh broadcasts only reach the
		// fragment while it exists.
		getActivity().registerReceiver(mRefreshBroadcastReceiver, new IntentFilter("update_schedule_day"));
		System.out.println("cccccccccc____onCreateView");
		init(parentView, inflater);
		getData();
		return parentView;
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}

	/* 设置滑动监听,左右滑动时的切换和可移动背景的偏移 */

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Page last reported by onPageSelected; only 0 and maxPos are checked when deciding
		 * whether to load another week.
		 */
		private int pos = 0;
		private int maxPos = 6;
		private int currentPageScrollStatus;

		public void onPageScrollStateChanged(int state) {
			/* state状态0是静止，1是拖动，2是自动滑动 */
			// 获取ViewPager当前的滑动状态，在onPageScrolled()回调中使用
			currentPageScrollStatus = state;
			// A drag that has ended may load a week again.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				isContinue = true;
			}
		}

		/**
		 * Zero offset pixels while dragging on the edge page means the user is pulling beyond it.
		 * maxPos 6 assumes exactly seven pages. isContinue is cleared by a load, so one drag loads
		 * one week.
		 */
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			/* position位置，positionOffset偏移比例（0~1），positionOffsetPixels偏移像素 */
			/* 第一页时 */
			if (pos == 0) {
				/* 在第一页继续左滑时，加载上一周 */
				if (positionOffsetPixels == 0
						&& currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING
						&& isContinue) {
					Logger.info("onPageScrolled  to left======================");
					// Steps one day back from the first shown day and builds the week that
					// contains that day, which replaces the current week.
					dateList = WeekCalendar.convertWeekByDate(
							getActivity(),
							TimeUtils.getAfterDate(dateList.get(0).getTime(),
									-1));
					isContinue = false;
					handler.sendEmptyMessage(0);
				}
			}
			/* 最后一页时 */
			else if (pos == maxPos) {
				/* 在最后一页继续右滑时，加载下一周 */
				if (positionOffsetPixels == 0
						&& currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING
						&& isContinue) {
					Logger.info("onPageScrolled  to right======================");
					// Steps one day forward from the last shown day and builds the week that
					// contains that day.
					dateList = WeekCalendar.convertWeekByDate(
							getActivity(),
							TimeUtils.getAfterDate(
									dateList.get(dateList.size() - 1).getTime(),
									1));
					isContinue = false;
					handler.sendEmptyMessage(1);
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
			index = position;
			// The selection is stored both in the fragment's index and in the listener's pos,
			// which the edge checks read.
			pos = position;
			/* 选择改变position时 */
			changeTab(position);
		}
	}

	/* ViewPager动画效果：偏移时显示tab高亮和可移动背景的偏移 */
	private void changeTab(int index) {
		Logger.info("changeTab======================" + index);
		MsgDialog.show(getActivity(), dateList.get(index).getTime());
		// startX is the bar's previous offset, so the animation runs from the old tab to the new
		// one; with avgWidth 154, going from tab 2 to tab 5 slides from 308 to 770.
		Logger.info(startX + "   " + avgWidth * index);
		/* 组装移动动画 */
		SlideBg.moveFrontBg(txv_title_bg, startX, avgWidth * index, 0, 0);
		// The day's time is parsed as yyyy-MM-dd; this label shows the year followed by the
		// weekday name, and the month label shows the two-digit month.
		weekDay.setText(TimeUtils.format(dateList.get(index).getTime(),
				"yyyy-MM-dd", "yyyy")
				+ " "
				+ WeekCalendar.getWeekDayByDate(dateList.get(index).getTime()));
		month.setText(TimeUtils.format(dateList.get(index).getTime(),
				"yyyy-MM-dd", "MM"));
		/* 保存滑动后的位移位置 */
		startX = avgWidth * index;
		/* 判断改变tab的颜色 */
		for (int i = 0; i < linearLayout1.getChildCount(); i++) {
			TextView text = (TextView) linearLayout1.getChildAt(i);
			// The selected tab is drawn white over the highlight bar and every other tab black.
			if (i == index) {
				text.setTextColor(getResources().getColor(R.color.white));
			} else {
				text.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	/**
	 * Keeps the tab position it was built with, so a tap on that tab selects the matching page.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			/* ViewPager上的点击效果 */
			viewPager.setCurrentItem(index);
		}

	}
}
