/*
 * Hosts three schedule fragments behind a radio group, with a title bar holding back and create
 * actions. FragmentTabAdapter switches the fragments and reports the chosen index. That index is
 * kept in checkIndex so the create action can tell the settings screen which tab it came from. A
 * "refresh" broadcast forces the tab with id tab_rb_c and index 2. The receiver is registered in
 * onCreate and unregistered in onDestroy, which also closes the schedule database.
 */
package com.dk.mp.apps.schedule.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dk.mp.apps.schedule.R;
import com.dk.mp.apps.schedule.adapter.FragmentTabAdapter;
import com.dk.mp.apps.schedule.db.ScheduleDBHelper;

import java.util.ArrayList;
import java.util.List;

public class ScheduleMain extends BaseFragmentActivity {
	FragmentTabAdapter tabAdapter;

	/**
	 * List order gives each fragment its tab index: 0 ScheduleToadyFragment, 1
	 * CopyOfScheduleWeekFragment, 2 ScheduleMonthFragment.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	private RadioGroup rgs;

	/**
	 * Index of the current tab; it starts at 2 to match the tab selected on launch.
	 */
	private int checkIndex = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_main);

		setTitle(this.getResources().getString(R.string.schedule_title));
		backBtn();
		createBtn();

		fragments.add(new ScheduleToadyFragment());
		fragments.add(new CopyOfScheduleWeekFragment());
		fragments.add(new ScheduleMonthFragment());
		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
		// Child 2 is marked selected before the adapter is built on the radio group.
		rgs.getChildAt(2).setSelected(true);
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content,
				rgs);
		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index) {
						System.out.println("Extra---- " + index
								+ " checked!!! ");
						checkIndex = index;
					}
				});
		backBtn();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refresh");
		this.registerReceiver(mBroadcastReceiver, myIntentFilter);
		// Checks tab_rb_c and clears tab_rb_a so the group starts on that tab.
		RadioButton r1 = (RadioButton) findViewById(R.id.tab_rb_c);
		r1.setChecked(true);
		RadioButton r2 = (RadioButton) findViewById(R.id.tab_rb_a);
		r2.setChecked(false);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Hands tab_rb_c to the adapter directly, then resets checkIndex and the radio buttons
			// to match.
			tabAdapter.onCheckedChanged(rgs, R.id.tab_rb_c);
			checkIndex = 2;
			RadioButton r1 = (RadioButton) findViewById(R.id.tab_rb_c);
			r1.setChecked(true);
			RadioButton r2 = (RadioButton) findViewById(R.id.tab_rb_b);
			r2.setChecked(false);
		}
	};

	private void backBtn() {
		Button backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScheduleMain.this.finish();
			}
		});
	}

	private void createBtn() {
		TextView rightT = (TextView) findViewById(R.id.right_txt);
		rightT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScheduleMain.this,
						ScheduleSettingActivity.class);
				// checkIndex 1 sends "1" as the month extra; any value outside 0 to 2 sends no
				// extra.
				switch (checkIndex) {
				case 0:
					intent.putExtra("month", "0");
					break;
				case 1:
					intent.putExtra("month", "1");
					break;
				case 2:
					intent.putExtra("month", "2");
					break;
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregistering pairs with the registration in onCreate; without it the receiver would
		// outlive the activity.
		unregisterReceiver(mBroadcastReceiver);
		// A new helper is created only to get the database and close it if it is open.
		ScheduleDBHelper helper = new ScheduleDBHelper(ScheduleMain.this);
		SQLiteDatabase dataBase = helper.getWritableDatabase();
		if (dataBase.isOpen()) {
			dataBase.close();
		}
		super.onDestroy();
	}
}
