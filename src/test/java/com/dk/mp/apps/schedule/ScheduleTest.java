/*
 * Tests the schedule module end to end against CampusServer. A logged-in user's events are synced
 * from the server into a local ScheduleDBHelper store. They are shown in the today, week and month
 * tabs of ScheduleMain and in a single day's list. Create, edit and delete go through the setting
 * and detail screens, whose results the test hands back itself with receiveResult. Each change
 * must update the views and the reminder alarms registered with AlarmManager. The offline test
 * runs from the local store alone.
 */
package com.dk.mp.apps.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dk.mp.Wait;
import com.dk.mp.apps.schedule.activity.ScheduleDetailActivity;
import com.dk.mp.apps.schedule.activity.ScheduleEventsActivity;
import com.dk.mp.apps.schedule.activity.ScheduleMain;
import com.dk.mp.apps.schedule.activity.ScheduleMonthFragment;
import com.dk.mp.apps.schedule.activity.ScheduleSettingActivity;
import com.dk.mp.apps.schedule.db.ScheduleDBHelper;
import com.dk.mp.apps.schedule.entity.Event;
import com.dk.mp.apps.schedule.http.ScheduleManager;
import com.dk.mp.core.activity.alerm.MyAlerm;
import com.dk.mp.core.activity.user.UserManager;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import campus.CampusServer;

/** The schedule module (app id 4000000): today, week, month, a day's list, create / edit / delete with reminders. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
	private CampusServer server;
	private Activity host;
	/**
	 * Today's date as yyyy-MM-dd: substring(8) is the day of month and substring(0, 7) is the year
	 * and month.
	 */
	private String today;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
		// each test makes its own events on the server
		server.data("schedule").put("events", new JSONArray());
		// one fetch per date range per process: each test starts from a fresh sync and session
		ScheduleManager.keyMap.clear();
		HttpClientUtil.clearCookies();
		today = TimeUtils.getToday();
		// A plain activity used as context and as the starting point for AppUtil.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void login() throws Exception {
		final boolean[] ok = new boolean[1];
		// The login runs on its own thread and the test joins it, so login has completed before
		// any screen opens.
		Thread t = new Thread(() -> ok[0] = UserManager.login(host, "20140001", "123456").getError() == null);
		t.start();
		t.join();
		assertTrue(ok[0]);
	}

	private void serverEvent(String id, String title, String start, String end, String space) throws Exception {
		// Events belong to the account used by login(). space is the reminder lead in minutes, as
		// the edit test shows: 30 before a 09:00 start gives an 08:30 alarm.
		server.data("schedule").getJSONArray("events").put(new JSONObject().put("user", "20140001").put("id", id)
				.put("title", title).put("content", title + "的内容").put("space", space).put("time_start", start)
				.put("time_end", end).put("location", "行政楼101").put("attendLeader", "").put("mentionTime", ""));
	}

	private ScheduleMain openSchedule() {
		new AppUtil(host).startActivity("4000000");
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ScheduleMain.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ScheduleMain.class, intent).setup().get();
	}

	/** checks a tab and returns its fragment's view once the fragment is shown */
	private static View tab(final ScheduleMain main, int radio, final int index) throws Exception {
		main.findViewById(radio).performClick();
		// fragments holds today, week and month at indices 0, 1 and 2. A fragment becomes visible
		// only after its transaction runs, hence the wait.
		Wait.until(() -> main.fragments.get(index).isVisible());
		return main.fragments.get(index).getView();
	}

	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Consumes the next started intent, so a test that later needs that intent for
		// receiveResult must peek it first.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** the reminders set for the event of this title */
	private static List<ShadowAlarmManager.ScheduledAlarm> alarms(String title) {
		Context ctx = RuntimeEnvironment.getApplication();
		List<ShadowAlarmManager.ScheduledAlarm> out = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Each alarm is matched by the title extra of the intent saved in its PendingIntent;
			// alarms of other events are ignored.
			if (title.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("title"))) {
				out.add(a);
			}
		}
		return out;
	}

	private static String firstTitle(ListView lv, int titleId) {
		return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(titleId)).getText().toString();
	}

	/** whether the month cell of day (yyyy-MM-dd) carries the event mark */
	private static boolean marked(GridView grid, String day) {
		int i = cell(day);
		assertTrue(day + " not in the month", i >= 0);
		// Index 3 of getCompoundDrawables is the bottom drawable, which carries the event mark
		// under the day number.
		return ((TextView) grid.getAdapter().getView(i, null, grid)).getCompoundDrawables()[3] != null;
	}

	private static int cell(String day) {
		// Searches the month grid's static day list. A result of -1 means the day is not in the
		// month page currently built, which marked() turns into a failure.
		for (int i = 0; i < ScheduleMonthFragment.calendarLists.size(); i++) {
			if (day.equals(new SimpleDateFormat("yyyy-MM-dd").format(ScheduleMonthFragment.calendarLists.get(i).getDate()))) {
				return i;
			}
		}
		return -1;
	}

	/** sets a time (yyyy-MM-dd HH:mm) of the form through its wheel picker */
	private static void pick(ScheduleSettingActivity form, int row, String time) {
		form.findViewById(row).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		int[] wheels = { com.dk.mp.core.R.id.wheel3_1, com.dk.mp.core.R.id.wheel3_2, com.dk.mp.core.R.id.wheel3_3,
				com.dk.mp.core.R.id.wheel5_4, com.dk.mp.core.R.id.wheel5_5 };
		// Splitting on hyphen, space or colon gives year, month, day, hour and minute. For
		// example, "2014-05-20 09:00" sets the five wheels to 2014, 5, 20, 9 and 0.
		String[] parts = time.split("[- :]");
		for (int i = 0; i < wheels.length; i++) {
			((NumberPicker) wheel.findViewById(wheels[i])).setValue(Integer.parseInt(parts[i]));
		}
		wheel.findViewById(com.dk.mp.core.R.id.ok).performClick();
	}

	private static void fill(ScheduleSettingActivity form, String title, String place, String content) {
		((TextView) form.findViewById(R.id.schedule_title)).setText(title);
		((TextView) form.findViewById(R.id.schedule_place)).setText(place);
		((TextView) form.findViewById(R.id.schedule_content)).setText(content);
	}

	@Test
	public void createShowsTheEventInEveryViewAndSetsItsAlarm() throws Exception {
		login();
		final ScheduleMain main = openSchedule();
		// the month tab comes first; the other tabs are opened before the event is made
		assertTrue(((RadioButton) main.findViewById(R.id.tab_rb_c)).isChecked());
		assertTrue(main.fragments.get(2).isVisible());
		final View todayView = tab(main, R.id.tab_rb_a, 0);
		final View weekView = tab(main, R.id.tab_rb_b, 1);
		final ViewPager pager = (ViewPager) weekView.findViewById(R.id.viewpager);
		// The pager's adapter and the empty-state view of today both appear once the first sync
		// finishes for a user with no events.
		Wait.until(() -> pager.getAdapter() != null && todayView.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		assertEquals(63, pager.getAdapter().getCount());
		// the row of day cells shows the week of the page the pager is on: today's
		LinearLayout days = (LinearLayout) weekView.findViewById(R.id.linearlayout1);
		// The pager has 63 pages. The current page index modulo 7 picks the day cell in the row of
		// seven, and that cell shows today's day number.
		assertEquals(Integer.parseInt(today.substring(8)) + "", ((TextView) days.getChildAt(pager.getCurrentItem() % 7)).getText().toString());
		assertFalse(main.fragments.get(2).isVisible());

		main.findViewById(R.id.right_txt).performClick();
		final ScheduleSettingActivity form = follow(main, ScheduleSettingActivity.class);
		fill(form, "新建的会议", "会议室", "讨论日程");
		String start = ((TextView) form.findViewById(R.id.show_starttime)).getText().toString();
		form.findViewById(R.id.rate_layout).performClick();
		Dialog radio = ShadowDialog.getLatestDialog();
		ListView items = (ListView) radio.findViewById(com.dk.mp.core.R.id.listview);
		// Item 3 of the reminder choice list is the 15-minute lead.
		items.performItemClick(null, 3, 3);
		assertEquals("15分钟", ((TextView) form.findViewById(R.id.show_rating)).getText().toString());
		form.findViewById(R.id.right_txt).performClick();
		Wait.until(form::isFinishing);
		// Result code 3 is what the form sets after a successful create.
		assertEquals(3, shadowOf(form).getResultCode());

		// the alarm: 15 minutes before the start, every 15 minutes, and it opens the ring screen
		List<ShadowAlarmManager.ScheduledAlarm> set = alarms("新建的会议");
		assertEquals(1, set.size());
		assertEquals(15 * 60 * 1000L, set.get(0).interval);
		// The first trigger is the start shown on the form minus 15 minutes; for example, a 10:00
		// start gives 09:45. The same 15 minutes is also the repeat interval.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(start).getTime() - 15 * 60 * 1000L, set.get(0).triggerAtTime);
		Context app = RuntimeEnvironment.getApplication();
		// Firing the alarm must start MyAlerm with the event's title.
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(set.get(0));
		Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyAlerm.class.getName(), ring.getComponent().getClassName());
		assertEquals("新建的会议", ring.getStringExtra("title"));

		// today, the week page of today (not repeated), the month cell, and the day's list
		final ListView todayList = (ListView) todayView.findViewById(R.id.event_list);
		Wait.until(() -> todayList.getAdapter() != null && todayList.getAdapter().getCount() == 1);
		assertEquals("新建的会议", firstTitle(todayList, R.id.item_name));
		Wait.until(() -> {
			// Each week page is a ListView tagged with its day string, so today's page is found by
			// tag.
			View page = pager.findViewWithTag(today);
			return page != null && ((ListView) page).getAdapter() != null && ((ListView) page).getAdapter().getCount() == 1;
		});
		// Still 63 pages: the new event does not add pages to the pager.
		assertEquals(63, pager.getAdapter().getCount());
		assertEquals("新建的会议", firstTitle((ListView) pager.findViewWithTag(today), R.id.item_title));
		final GridView grid = (GridView) tab(main, R.id.tab_rb_c, 2).findViewById(R.id.month_grid);
		Wait.until(() -> marked(grid, today));
		// The cell index is passed as both position and id; the click opens the day list for
		// today.
		grid.performItemClick(null, cell(today), cell(today));
		ScheduleEventsActivity day = follow(main, ScheduleEventsActivity.class);
		final ListView dayList = (ListView) day.findViewById(R.id.event_list);
		Wait.until(() -> dayList.getAdapter() != null && dayList.getAdapter().getCount() == 1);
		assertEquals("新建的会议", ((Event) dayList.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void editingMovesTheEventToAnotherDay() throws Exception {
		// The other day is tomorrow, or yesterday when tomorrow falls in the next month, so both
		// days stay in the month grid already shown. For example, today 2014-05-31 gives
		// 2014-05-30.
		String other = TimeUtils.getAfterDate(today, 1).startsWith(today.substring(0, 7)) ? TimeUtils.getAfterDate(today, 1)
				: TimeUtils.getAfterDate(today, -1);
		// A 23:00 event with a 30-minute reminder lead.
		serverEvent("edit-1", "实验室检查", today + " 23:00", today + " 23:50", "30");
		login();
		ScheduleMain main = openSchedule();
		final GridView grid = (GridView) tab(main, R.id.tab_rb_c, 2).findViewById(R.id.month_grid);
		Wait.until(() -> marked(grid, today));
		final View todayView = tab(main, R.id.tab_rb_a, 0);
		final ListView todayList = (ListView) todayView.findViewById(R.id.event_list);
		Wait.until(() -> todayList.getAdapter() != null && todayList.getAdapter().getCount() == 1);

		todayList.performItemClick(null, 0, 0);
		// Peeked, not consumed, so follow() can still build the detail while this intent is kept
		// for receiveResult.
		Intent detailIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
		ScheduleDetailActivity detail = follow(main, ScheduleDetailActivity.class);
		assertEquals("实验室检查", ((TextView) detail.findViewById(R.id.titles)).getText().toString());
		detail.findViewById(R.id.edit).performClick();
		Intent editIntent = shadowOf(detail).peekNextStartedActivity();
		ScheduleSettingActivity form = follow(detail, ScheduleSettingActivity.class);
		assertEquals("实验室检查", ((TextView) form.findViewById(R.id.schedule_title)).getText().toString());
		pick(form, R.id.start_time_layout, other + " 09:00");
		pick(form, R.id.endtime_layout, other + " 10:00");
		form.findViewById(R.id.right_txt).performClick();
		Wait.until(form::isFinishing);
		// Hands the form's result back to the detail screen, which then shows the edited times.
		shadowOf(detail).receiveResult(editIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertEquals("时间:" + other + " 09:00~" + other + " 10:00", ((TextView) detail.findViewById(R.id.time)).getText().toString());
		List<ShadowAlarmManager.ScheduledAlarm> set = alarms("实验室检查");
		assertEquals(1, set.size());
		// The new alarm fires 30 minutes before the new 09:00 start, and the same 08:30 is stored
		// as the event's mention time.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(other + " 08:30").getTime(), set.get(0).triggerAtTime);
		assertEquals(other + " 08:30", new ScheduleDBHelper(form).queryEventsId("edit-1").getMentionTime());

		// back hands the edit to today's list, which no longer holds it; the month mark moves
		detail.findViewById(R.id.back).performClick();
		// Back sets result code 2. main receives it and must reload today's list and move the
		// month mark.
		assertEquals(2, shadowOf(detail).getResultCode());
		shadowOf(main).receiveResult(detailIntent, 2, shadowOf(detail).getResultIntent());
		Wait.until(() -> todayView.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		assertEquals(0, todayList.getAdapter().getCount());
		Wait.until(() -> marked(grid, other) && !marked(grid, today));
	}

	@Test
	public void aDayFetchedFirstDoesNotStopTheFetchOfItsMonth() throws Exception {
		// Day 28 of this month plus 7 days always lands in the next month, and replacing the day
		// with 01 gives that month's first day. For example, 2014-01-31 gives 2014-02-04, then
		// 2014-02-01. mid is the 15th of that month.
		String first = TimeUtils.getAfterDate(today.substring(0, 8) + "28", 7).substring(0, 8) + "01";
		String mid = first.substring(0, 8) + "15";
		serverEvent("mid-1", "月中例会", mid + " 10:00", mid + " 11:00", "-1");
		login();
		// the day list of next month's first day, then next month in the month view
		Intent open = new Intent(host, ScheduleEventsActivity.class).putExtra("timeStart", first).putExtra("title", first);
		// This fetches the single first day of that month before the month view asks for the whole
		// month. The month fetch must not be skipped because part of the month was already
		// fetched.
		final ListView dayList = (ListView) Robolectric.buildActivity(ScheduleEventsActivity.class, open).setup().get()
				.findViewById(R.id.event_list);
		Wait.until(() -> dayList.getAdapter() != null);
		View month = tab(openSchedule(), R.id.tab_rb_c, 2);
		month.findViewById(R.id.month_next).performClick();
		final GridView grid = (GridView) month.findViewById(R.id.month_grid);
		Wait.until(() -> marked(grid, mid));
	}

	@Test
	public void deletingRemovesTheEventAndCancelsItsAlarm() throws Exception {
		String tomorrow = TimeUtils.getAfterDate(today, 1);
		// A 15-minute lead, so the sync sets exactly one alarm with this title.
		serverEvent("del-1", "党课", tomorrow + " 15:00", tomorrow + " 16:00", "15");
		login();
		Intent open = new Intent(host, ScheduleEventsActivity.class).putExtra("timeStart", tomorrow).putExtra("title", "明天");
		ScheduleEventsActivity day = Robolectric.buildActivity(ScheduleEventsActivity.class, open).setup().get();
		final ListView dayList = (ListView) day.findViewById(R.id.event_list);
		Wait.until(() -> dayList.getAdapter() != null && dayList.getAdapter().getCount() == 1);
		// the synced event's alarm is set under its row id, so the delete can find it
		assertEquals(1, alarms("党课").size());

		dayList.performItemClick(null, 0, 0);
		Intent detailIntent = shadowOf(day).peekNextStartedActivityForResult().intent;
		ScheduleDetailActivity detail = follow(day, ScheduleDetailActivity.class);
		detail.findViewById(R.id.delete).performClick();
		// Confirming the delete dialog finishes the detail screen and cancels the alarm before the
		// result is delivered.
		ShadowDialog.getLatestDialog().findViewById(com.dk.mp.core.R.id.ok).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(0, alarms("党课").size());
		shadowOf(day).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		final View noData = day.findViewById(R.id.no_data);
		Wait.until(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(0, dayList.getAdapter().getCount());
		// After the delete, the store returns an event with no id for del-1.
		assertNull(new ScheduleDBHelper(day).queryEventsId("del-1").getId());
	}

	@Test
	public void theFormChecksEachFieldAndTheOrderOfTheTimes() throws Exception {
		ScheduleSettingActivity form = Robolectric.buildActivity(ScheduleSettingActivity.class,
				new Intent(host, ScheduleSettingActivity.class).putExtra("month", "0")).setup().get();
		View save = form.findViewById(R.id.right_txt);
		// Each pass saves with the fields filled so far. First all three are empty and the title
		// message is expected. Then a title is set and the place message is expected, then a place
		// and the content message.
		String[] fields = { "", "", "" };
		int[] messages = { R.string.schedule_title_isnull, R.string.schedule_place_isnull, R.string.schedule_content_isnull };
		for (int i = 0; i < 3; i++) {
			fill(form, fields[0], fields[1], fields[2]);
			save.performClick();
			assertEquals(form.getString(messages[i]), ShadowToast.getTextOfLatestToast());
			fields[i] = "x";
		}
		fill(form, "x", "x", "x");
		pick(form, R.id.start_time_layout, today + " 10:00");
		pick(form, R.id.endtime_layout, today + " 09:59");
		// The picker accepts an end before the start; the order of the times is only checked on
		// save.
		assertEquals(today + " 09:59", ((TextView) form.findViewById(R.id.show_endtime)).getText().toString());
		save.performClick();
		assertEquals(form.getString(R.string.compare_time), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// No event for today reached the local store.
		assertEquals(0, new ScheduleDBHelper(form).queryEvents(today, today, 1).size());
	}

	@Test
	public void offlineTheStoredEventsAreShown() throws Exception {
		Event stored = new Event();
		stored.setId("stored-1");
		stored.setTitle("离线的日程");
		stored.setContent("c");
		stored.setLocation("l");
		stored.setSpace("-1");
		stored.setTime_start(today + " 08:00");
		stored.setTime_end(today + " 09:00");
		// The event goes straight into the local store before the network is removed, so the views
		// have something to show offline.
		new ScheduleDBHelper(host).save(stored);
		Context ctx = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		ScheduleMain main = openSchedule();
		View month = tab(main, R.id.tab_rb_c, 2);
		GridView grid = (GridView) month.findViewById(R.id.month_grid);
		// Checked without waiting: offline, the mark for today's stored event is already present.
		assertTrue(marked(grid, today));
		// the next month, then back to this one as the week view asks with refreshMon
		final TextView label = (TextView) month.findViewById(R.id.month_txt);
		month.findViewById(R.id.month_next).performClick();
		// Day 28 plus 7 days is in the next month. Format "M" gives that month's number without a
		// leading zero, e.g. 6, so the label reads 6月.
		assertEquals(Integer.parseInt(TimeUtils.format(TimeUtils.getAfterDate(today.substring(0, 8) + "28", 7), "yyyy-MM-dd", "M")) + "月", label.getText().toString());
		// The broadcast carries a day in the current month and the prevView flag, moving the month
		// view back to this month.
		main.sendBroadcast(new Intent("refreshMon").putExtra("month", today.substring(0, 8) + "15 00:00").putExtra("flag", "prevView"));
		Wait.until(() -> label.getText().toString().equals(TimeUtils.format(today, "yyyy-MM-dd", "M") + "月"));
		assertTrue(marked(grid, today));
		final ListView todayList = (ListView) tab(main, R.id.tab_rb_a, 0).findViewById(R.id.event_list);
		Wait.until(() -> todayList.getAdapter() != null);
		assertEquals("离线的日程", firstTitle(todayList, R.id.item_name));
		// No getSchedule request was made while offline.
		assertFalse(server.calls.toString().contains("getSchedule"));
	}
}
