/*
 * Activity group that shows a row of text tabs over a ViewPager whose pages are the decor views of
 * child activities started through the local activity manager. Subclasses choose the layout, then
 * add tabs with setIndicator. Page swipes and tab taps both end in changeTab, which recolours the
 * tabs and may restart a page. The tab, view and intent lists are kept parallel by position.
 */
package com.dk.mp.core.view.tabhost;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可滑动的选项卡页面，每个选项卡是一个子Activity
 */
public class AnimTabActivity extends ActivityGroup {
	protected Context context;
	protected ViewPager pager;
	private LinearLayout items;
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final List<View> views = new ArrayList<View>();
	private final List<Intent> intents = new ArrayList<Intent>();
	private int current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(getLayout());
		items = (LinearLayout) findViewById(R.id.items);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = views.get(position);
				// A view can have only one parent, so a page still attached elsewhere is detached
				// first.
				if (v.getParent() != null) {
					((ViewGroup) v.getParent()).removeView(v);
				}
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// Reporting every page as changed makes notifyDataSetChanged rebuild all pages, so
				// a replaced view in views shows up.
				return POSITION_NONE;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				changeTab(position);
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Overridable; the layout must hold the ids items, pager, back and title used here.
	 */
	protected int getLayout() {
		return R.layout.core_animtab;
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.title)).setText(title);
	}

	@Override
	public void setTitle(int title) {
		setTitle(getString(title));
	}

	/**
	 * 添加一个选项卡
	 * @param label 选项卡文字
	 * @param index 位置
	 * @param intent 选项卡里的页面
	 */
	public void setIndicator(String label, final int index, Intent intent) {
		// index is both the pager position and the child activity id, so tabs should be added with
		// index equal to their order: 0, 1, 2 and so on.
		TextView tab = new TextView(this);
		tab.setText(label);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(16);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(index);
				changeTab(index);
			}
		});
		items.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		tabs.add(tab);
		// The child activity starts now, so its page exists before the tab is ever selected.
		View page = getLocalActivityManager().startActivity("tab" + index, intent).getDecorView();
		views.add(page);
		intents.add(intent);
		pager.getAdapter().notifyDataSetChanged();
		// Repaints the tab colours so the newly added tab gets its unselected look.
		changeTab(pager.getCurrentItem());
	}

	/**
	 * 选项卡多于4个时每个宽1/4屏，可左右滚动；否则平分
	 */
	public void initTabWidth() {
		if (tabs.size() > 4) {
			// With more than four tabs, each takes a quarter of the screen width, 270px on a
			// 1080px screen; otherwise the weight-1 params from setIndicator split the row evenly.
			int width = getResources().getDisplayMetrics().widthPixels / 4;
			for (TextView tab : tabs) {
				tab.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		changeTab(current);
	}

	/**
	 * 选中一个选项卡
	 */
	public void changeTab(int index) {
		// Runs only when switching to another tab whose index is within intents; the restart
		// reuses the same id, tab plus the index.
		if (index != current && index < intents.size()
				&& (intents.get(index).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			// 带FLAG_ACTIVITY_CLEAR_TOP的页面每次选中时重新打开
			views.set(index, getLocalActivityManager().startActivity("tab" + index, intents.get(index)).getDecorView());
			pager.getAdapter().notifyDataSetChanged();
		}
		current = index;
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = tabs.get(i);
			tab.setTextColor(getResources().getColor(i == index ? R.color.animtab_selected : R.color.animtab_noselected));
			tab.setBackgroundResource(i == index ? R.drawable.tabbg : 0);
		}
	}

	/**
	 * 去掉所有选项卡和页面
	 */
	public void removeAllView() {
		items.removeAllViews();
		tabs.clear();
		views.clear();
		intents.clear();
		// current goes back to 0, so a later changeTab(0) does not count as a switch and restarts
		// nothing.
		getLocalActivityManager().removeAllActivities();
		pager.getAdapter().notifyDataSetChanged();
		current = 0;
	}
}
