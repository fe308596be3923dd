/*
 * Shows a row of day cells above a ViewPager of days covering nine weeks around today. getData
 * builds the days on a worker thread, stores each week in map under its week number as a string,
 * and sends the flat list through handler. The handler puts the list into dateList and calls
 * AddView, which rebuilds the pager and the row. Each page selection goes through changeTab, which
 * either swaps the row to another week or moves the highlight within the same week, then updates
 * the year/weekday and month labels. An update_schedule_week broadcast reloads everything, and
 * page scrolls send refresh and refreshMon broadcasts.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.apps.schedule.R;
import com.dk.mp.apps.schedule.adapter.MyViewPagerAdapter;
import com.dk.mp.apps.schedule.mode.TimeEntity;
import com.dk.mp.apps.schedule.utils.NumberHelper;
import com.dk.mp.apps.schedule.utils.WeekCalendar;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.ProgressDialogUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyOfScheduleWeekFragment extends Fragment {
    // viewpager
    private ViewPager viewPager;

    // 上滚动条
    private TextView txv_title_bg;

    // 横向lin
    private LinearLayout linearLayout1;

    private int avgWidth = 0;

    /**
     * Horizontal pixel offset of the selected cell, set by changeTab: zero when moving to a later
     * week, avgWidth times the day slot when moving to an earlier one.
     */
    public int startX = 0;

    private TextView month, weekDay;
    String getTime;

    /**
     * Flat list of every day in all loaded weeks; a day's list position equals its TimeEntity
     * index and its pager page.
     */
    List<TimeEntity> dateList = new ArrayList<TimeEntity>();
    /**
     * Days of each week keyed by its number, "0" to "8"; the field key picks which week the row
     * shows.
     */
    Map<String, List<TimeEntity>> map = new HashMap<>();
    /**
     * False while a finger is down or moving on the pager and true once it lifts; the scroll
     * broadcasts are sent only when it is true.
     */
    private boolean isContinue = true;
    /**
     * "4" is the week containing today, because getData numbers the offsets -28 to 28 from zero,
     * so offset 0 gets 4.
     */
    String key = "4";

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // getData's new days replace the list here, not while the pager and the day row read it.
            if (msg.obj != null) {
                dateList = (List<TimeEntity>) msg.obj;
            }
            // Every recognised what value rebuilds the views, and getData sends 2; the loading
            // dialog is closed for any code, including unknown ones.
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

                default:
                    break;
            }
            ProgressDialogUtil.getIntence(getActivity()).dismissDialog();
        }

        ;
    };

    /**
     * Makes a new adapter on each load, so a reload replaces all pages. The row is first drawn
     * with its first cell highlighted. The pager then jumps to today's weekday value mod 7 (0–6)
     * plus 28; with seven-day weeks, 28 skips the four earlier weeks and lands in week "4".
     */
    public void AddView() {

        initTitle("da");
        viewPager.setAdapter(new MyViewPagerAdapter(getActivity(), dateList));
        viewPager.setCurrentItem(TimeUtils.getWeekDayByToday() % 7 + 28);

    }

    /**
     * Rebuilds the row from map's entry for key; the local dateList hides the field. Tag "da"
     * highlights the first cell and any other tag highlights the last, so a forward move lands on
     * a week's start and a backward move on its end. Each cell is an equal-weight TextView whose
     * click jumps to that day's global index.
     */
    private void initTitle(String tag) {
        linearLayout1.removeAllViews();
        List<TimeEntity> dateList = map.get(key);
        Logger.info("===============" + key + "  " + dateList.size());
        for (int i = 0; i < dateList.size(); i++) {
            TextView t = new TextView(getActivity());
            if ("da".equals(tag)) {
                if (i == 0) {
                    t.setBackgroundResource(R.drawable.day_pressed);
                    t.setTextColor(getResources().getColor(R.color.white));
                } else {
                    // Colour 0 is fully transparent, which clears the highlight.
                    t.setBackgroundColor(0);
                    t.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                if (i == dateList.size() - 1) {
                    t.setBackgroundResource(R.drawable.day_pressed);
                    t.setTextColor(getResources().getColor(R.color.white));
                } else {
                    t.setBackgroundColor(0);
                    t.setTextColor(getResources().getColor(R.color.black));
                }
            }
            t.setGravity(Gravity.CENTER);
            t.setTextSize(16f);
            t.setHeight(StringUtils.dip2px(getActivity(), 50));
            t.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            t.setText(dateList.get(i).getDay() + "");
            t.setOnClickListener(new MyOnClickListener(dateList.get(i).getIndex()));
            linearLayout1.addView(t);
        }
    }

    /**
     * Shows the loading dialog, then builds the days off the UI thread; the result reaches the
     * views only through handler.
     */
    private void getData() {
        ProgressDialogUtil.getIntence(getActivity()).onLoading("");
        new Thread(new Runnable() {
            public void run() {
                List<TimeEntity> days = new ArrayList<TimeEntity>();
                String today = TimeUtils.getToday();
                int ind = 0;
                int index = 0;
                // i takes the values -28, -21, …, 28, which is nine weekly offsets, so ind runs
                // from 0 to 8.
                for (int i = -28; i < 29 + 1; i += 7) {
                    List<TimeEntity> temp = WeekCalendar.convertWeekByDate(getActivity(), TimeUtils.getAfterDate(today, i));
                    for (int j = 0; j < temp.size(); j++) {
                        TimeEntity t = temp.get(j);
                        // index keeps counting across weeks, which gives each day its position in
                        // the flat list; key records the week the day came from.
                        t.setIndex(index);
                        t.setKey(ind + "");
                        days.add(t);
                        index++;
                    }
                    // map holds the same TimeEntity objects as days, so both share each day's
                    // index and key.
                    map.put(ind + "", temp);
                    ind++;
                }
                handler.obtainMessage(2, days).sendToTarget();

            }
        }).start();
    }

    private void init(View view, LayoutInflater inflater) {
        linearLayout1 = (LinearLayout) view.findViewById(R.id.linearlayout1);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Returns false so the pager still handles every event; the listener only tracks whether a
        // finger is down.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                        // Any other action, such as a cancel, also keeps the broadcasts off.
                        isContinue = false;
                        break;
                }

                return false;
            }
        });
        txv_title_bg = (TextView) view.findViewById(R.id.txv_title_bg);
        // One cell's width is the screen width divided by seven, with integer division, e.g. 1080
        // px gives 154.
        avgWidth = DeviceUtil.getScreenWidth(getActivity()) / 7;

        month = (TextView) view.findViewById(R.id.month);
        weekDay = (TextView) view.findViewById(R.id.weekDay);

        SimpleDateFormat YMD = new SimpleDateFormat("yyyy-MM-dd");
        // Starting labels come from the current date: the year and the weekday name, and the month
        // with Calendar.MONTH's zero base moved up by one.
        weekDay.setText(Calendar.getInstance().get(Calendar.YEAR) + " " + WeekCalendar.getWeekDayByDate(YMD.format(new Date())));
        month.setText(NumberHelper.LeftPad_Tow_Zero(Calendar.getInstance().get(Calendar.MONTH) + 1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy. getData is called before
        // init, but its results touch views only inside handleMessage.
        View parentView = inflater.inflate(R.layout.schedule_week_view, null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_schedule_week");
        getActivity().registerReceiver(mRefreshBroadcastReceiver, filter);
        System.out.println("cccccccccc____onCreateView");

        getData();
        init(parentView, inflater);
        return parentView;
    }

    /**
     * Compares the page's week key with the current key as integers. A lower week redraws the row
     * with its last cell highlighted and sets startX to that slot's offset. A higher week redraws
     * with the first cell highlighted and resets startX to 0. The same week only moves the
     * highlight to slot position % 7, e.g. page 30 gives slot 2. The labels are then reformatted
     * from the day's yyyy-MM-dd time.
     */
    private void changeTab(int position) {
        Logger.info(dateList.get(position).getKey() + "====================" + key);
        if (!key.equals(dateList.get(position).getKey())) {
            if (Integer.parseInt(dateList.get(position).getKey()) < Integer.parseInt(key)) {
                key = dateList.get(position).getKey();
                initTitle("xiao");

                int dd = position % 7;
                startX = avgWidth * dd;

            } else {
                startX = 0;
                key = dateList.get(position).getKey();
                initTitle("da");
            }
        } else {
            int dd = position % 7;
            for (int i = 0; i < linearLayout1.getChildCount(); i++) {
                TextView text = (TextView) linearLayout1.getChildAt(i);
                if (i == dd) {
                    text.setBackgroundResource(R.drawable.day_pressed);
                    text.setTextColor(getResources().getColor(R.color.white));
                } else {
                    text.setBackgroundColor(0);
                    text.setTextColor(getResources().getColor(R.color.black));
                }
            }
        }

		weekDay.setText(TimeUtils.format(
                dateList.get(position).getTime(), "yyyy-MM-dd", "yyyy") + " " + WeekCalendar.getWeekDayByDate(dateList.get(position).getTime()));
        month.setText(TimeUtils.format(dateList.get(position).getTime(), "yyyy-MM-dd", "MM"));
    }

    private class MyOnClickListener implements View.OnClickListener {

        /**
         * Holds the global day index, so a cell click jumps the pager straight to that day.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private int maxPos = dateList.size() - 1;

        /**
         * Latest ViewPager scroll state, which onPageScrolled compares with SCROLL_STATE_DRAGGING.
         */
        private int currentPageScrollStatus;

        @Override
        public void onPageScrollStateChanged(int state) {
            currentPageScrollStatus = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //positionOffset:页面切换的比例

            if (positionOffsetPixels == 0) {
                if (currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING && isContinue) {
                    //刷新月份
                    Logger.info("跳转到" + month.getText().toString());
                    Intent intent = new Intent();
                    intent.setAction("refresh");
                    intent.putExtra("month", dateList.get(position).getTime() + " 00:00");
                    getActivity().sendBroadcast(intent);
                    Intent intent2 = new Intent();
                    intent2.setAction("refreshMon");
                    intent2.putExtra("month", TimeUtils.format(
                            dateList.get(position).getTime() + " 00:00", "yyyy-MM-dd HH:mm", "yyyy-MM") + "-15 00:00");
                    intent2.putExtra("flag", "prevView");
                    getActivity().sendBroadcast(intent2);
                }
            } else {
                // Sends the same two broadcasts in the reverse order with flag next, but only when
                // the pixel offset equals maxPos.
                if (positionOffsetPixels == maxPos && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING && isContinue) {
                    Intent intent2 = new Intent();
                    intent2.setAction("refreshMon");
                    intent2.putExtra("month", TimeUtils.format(
                            dateList.get(position).getTime() + " 00:00", "yyyy-MM-dd HH:mm", "yyyy-MM") + "-15 00:00");
                    intent2.putExtra("flag", "next");
                    getActivity().sendBroadcast(intent2);
                    Intent intent = new Intent();
                    intent.setAction("refresh");
                    intent.putExtra("month", dateList.get(position).getTime() + " 00:00");
                    getActivity().sendBroadcast(intent);
                }
            }


        }

        @Override
        public void onPageSelected(int position) {
            // 页面条转时调用
            changeTab(position);

        }

    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreateView and runs before super.onDestroy.
        getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Each update_schedule_week broadcast reruns getData, which rebuilds map and then,
            // through handler, the pager and the row.
            if (action.equals("update_schedule_week")) {
                Logger.info("接收广播。。。。。。");
                getData();
            }
        }
    };
}
