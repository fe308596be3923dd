/*
 * Shows a month as a 42-cell grid of six weeks starting on Sunday and marks each day that has an
 * event. showMonth rebuilds the static calendarLists and clears the marks. getList then loads the
 * month's events, from the server on a worker thread when online or from the local database
 * otherwise. mark turns them into the eventDays set that MonthAdapter reads. The prev/next buttons
 * and the "refreshMon" broadcast change the month, while "update_schedule_month" only rereads
 * local events. The receiver registered in onCreateView is removed in onDestroy.
 */
package com.dk.mp.apps.schedule.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dk.mp.apps.schedule.R;
import com.dk.mp.apps.schedule.db.ScheduleDBHelper;
import com.dk.mp.apps.schedule.entity.CalendarEntity;
import com.dk.mp.apps.schedule.entity.Event;
import com.dk.mp.apps.schedule.http.ScheduleManager;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 日程月视图：当月的日期格子，有日程的日子下面有标记；点击某天打开当天的日程列表
 */
public class ScheduleMonthFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * 当前显示的日期格子（6周，从星期日开始），下标即格子的位置
	 */
	public static List<CalendarEntity> calendarLists = new ArrayList<CalendarEntity>();
	private SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * showMonth always sets this to day 1, so stepping a month never overflows the day of month.
	 */
	private Calendar month = Calendar.getInstance();// 当前月的1日
	/**
	 * Day keys are in yyyy-MM-dd, and MonthAdapter formats each cell's date the same way to look
	 * them up.
	 */
	private Set<String> eventDays = new HashSet<String>();// 有日程的日期 yyyy-MM-dd
	private TextView yearTxt, monthTxt;
	private BaseAdapter adapter;
	/**
	 * Created on the main thread; the worker posts its result here so mark and the adapter run
	 * there.
	 */
	private Handler handler = new Handler();

	/**
	 * 日程所在格子的位置即它在此列表中的下标
	 */
	public static List getSchedulePosition() {
		return calendarLists;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.schedule_month_view, null);
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_schedule_month");
		filter.addAction("refreshMon");
		getActivity().registerReceiver(mRefreshBroadcastReceiver, filter);
		yearTxt = (TextView) view.findViewById(R.id.year_txt);
		monthTxt = (TextView) view.findViewById(R.id.month_txt);
		view.findViewById(R.id.month_prev).setOnClickListener(this);
		view.findViewById(R.id.month_next).setOnClickListener(this);
		GridView grid = (GridView) view.findViewById(R.id.month_grid);
		adapter = new MonthAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		showMonth(new Date());
		return view;
	}

	/**
	 * 显示d所在的月份
	 */
	private void showMonth(Date d) {
		month.setTime(d);
		month.set(Calendar.DAY_OF_MONTH, 1);
		Calendar c = (Calendar) month.clone();
		// Steps back to the Sunday on or before the 1st. DAY_OF_WEEK is 1 for Sunday, so a 1st on
		// a Wednesday (4) moves back 3 days and a 1st on a Sunday stays put.
		c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
		List<CalendarEntity> cells = new ArrayList<CalendarEntity>();
		// 42 cells cover six weeks, which is enough for any month however its 1st falls.
		for (int i = 0; i < 42; i++) {
			CalendarEntity entity = new CalendarEntity();
			entity.setDate(c.getTime());
			cells.add(entity);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		calendarLists = cells;
		yearTxt.setText(month.get(Calendar.YEAR) + "年");
		monthTxt.setText((month.get(Calendar.MONTH) + 1) + "月");
		// The previous month's marks are cleared and the grid is redrawn before the new month's
		// events arrive.
		eventDays.clear();
		adapter.notifyDataSetChanged();
		getList();
	}

	private String firstDay() {
		return ymd.format(month.getTime());
	}

	private String lastDay() {
		Calendar c = (Calendar) month.clone();
		// getActualMaximum gives this month's length, 28 to 31, so the range ends on the month's
		// real last day.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return ymd.format(c.getTime());
	}

	/**
	 * 有网络时先与服务器同步当月日程，没有网络时读本地
	 */
	private void getList() {
		// begin is captured before the thread starts; the posted result is compared with the month
		// shown at that point, and only the 1st to the last day is looked up, not the spill-over
		// cells.
		final String begin = firstDay();
		if (DeviceUtil.checkNet(getActivity())) {
			final Context context = getActivity().getApplicationContext();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final List<Event> list = ScheduleManager.getIntence().getScheduleListInfos(context, begin, lastDay(), 0);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// 加载期间已换了月份的结果丢弃
							if (begin.equals(firstDay())) {
								mark(list);
							}
						}
					});
				}
			}).start();
		} else {
			mark(new ScheduleDBHelper(getActivity()).queryEvents(begin, lastDay(), 0));
		}
	}

	private void mark(List<Event> list) {
		// Only each event's start day is marked, reduced to yyyy-MM-dd by TimeUtils.format, so an
		// event spanning several days marks just its first.
		eventDays.clear();
		for (Event e : list) {
			eventDays.add(TimeUtils.format(e.getTime_start(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd"));
		}
		adapter.notifyDataSetChanged();
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("refreshMon".equals(intent.getAction())) {
				Logger.info("refreshMon " + intent.getStringExtra("month") + " " + intent.getStringExtra("flag"));
				try {
					// The "month" extra is parsed as yyyy-MM-dd HH:mm. If parsing fails, the error
					// is logged and the current month stays.
					showMonth(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(intent.getStringExtra("month")));
				} catch (Exception e) {
					Logger.error("refreshMon", e);
				}
			} else {
				// 日程增删改后重读本地日程：position所指的格子以及编辑前所在的格子都随之更新
				Logger.info("update_schedule_month " + intent.getStringExtra("position"));
				// Rereads only the local database for the month shown, without a server call.
				mark(new ScheduleDBHelper(context).queryEvents(firstDay(), lastDay(), 0));
			}
		}
	};

	@Override
	public void onClick(View v) {
		Calendar c = (Calendar) month.clone();
		c.add(Calendar.MONTH, v.getId() == R.id.month_prev ? -1 : 1);
		showMonth(c.getTime());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position indexes calendarLists directly, so it must be the list built by the
		// last showMonth.
		Date d = calendarLists.get(position).getDate();
		Intent intent = new Intent(getActivity(), ScheduleEventsActivity.class);
		intent.putExtra("timeStart", ymd.format(d));
		intent.putExtra("title", new SimpleDateFormat("M月d日").format(d));
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 日期格子：本月以外的日子为灰色，今天有底色，有日程的日子下面有圆点
	 */
	private class MonthAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return calendarLists.size();
		}

		@Override
		public Object getItem(int position) {
			return calendarLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// There is no inflated layout: each cell is a TextView, reused when the grid passes
			// one back, and all of its styling is set again each time.
			TextView t = convertView == null ? new TextView(getActivity()) : (TextView) convertView;
			t.setGravity(Gravity.CENTER);
			t.setTextSize(16f);
			t.setHeight(StringUtils.dip2px(getActivity(), 48));
			Date d = calendarLists.get(position).getDate();
			String day = ymd.format(d);
			// The day of month is the part after "yyyy-MM-" with one leading zero removed: "05"
			// becomes "5", while "15" stays.
			t.setText(day.substring(8).replaceFirst("^0", ""));
			// A cell is black when its yyyy-MM matches the shown month, and calendar_zhe_day for
			// the spill-over days from the months on either side.
			t.setTextColor(getResources().getColor(day.startsWith(firstDay().substring(0, 7)) ? R.color.black : R.color.calendar_zhe_day));
			if (day.equals(TimeUtils.getToday())) {
				t.setBackgroundResource(R.drawable.today_bg);
			} else {
				// Cleared on every other day, because a recycled cell may still carry today's
				// background.
				t.setBackgroundColor(0);
			}
			// Puts the event dot below the text when the day is in eventDays, and removes it
			// otherwise.
			t.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, eventDays.contains(day) ? R.drawable.event_unselect : 0);
			return t;
		}
	}
}
