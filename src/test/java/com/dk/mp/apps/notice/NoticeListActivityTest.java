/*
 * Tests the notice list opened as app 120000. It covers a first page of 20, a load more of the
 * remaining 5, and a pull-down refresh that puts a newly published notice on top. It also checks
 * that read state survives opening a notice and going offline. open() returns the
 * ActivityController so the test can pause and resume the list, which makes it redraw its unread
 * marks. A second test checks that a pull on an empty list still ends its progress spinner.
 */
package com.dk.mp.apps.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.dk.mp.Wait;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.framework.R;

import campus.CampusServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {
	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The notice list as the apps tab opens it: AppUtil with the app id 120000. */
	private ActivityController<NoticeListActivity> open() {
		Activity home = Robolectric.setupActivity(Activity.class);
		new AppUtil(home).startActivity("120000");
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(NoticeListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(NoticeListActivity.class, intent).setup();
	}

	private static ListAdapter rows(XListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static View row(XListView lv, int i) {
		return rows(lv).getView(i, null, lv);
	}

	private static boolean unread(XListView lv, int i) {
		// A row counts as unread while its isnew marker is visible.
		return row(lv, i).findViewById(R.id.isnew).getVisibility() == View.VISIBLE;
	}

	private static String title(XListView lv, int i) {
		return ((TextView) row(lv, i).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void pagesRefreshesAndKeepsReadState() throws Exception {
		ActivityController<NoticeListActivity> c = open();
		final XListView lv = (XListView) c.get().findViewById(R.id.listView);
		// The first page arrives asynchronously and holds 20 of the 25 notices on the server.
		Wait.until(() -> lv.getAdapter() != null && rows(lv).getCount() == 20);
		assertEquals("关于选课的通知（第25号）", title(lv, 0));
		assertTrue(unread(lv, 0));

		// load more: the 5 older notices, added on the main thread as they are shown
		Wait.workers(() -> lv.findViewById(R.id.xlistview_footer_content).performClick());
		// The workers have finished but the 5 older rows only appear when the main thread adds
		// them.
		assertEquals(20, rows(lv).getCount());
		Wait.until(() -> rows(lv).getCount() == 25);
		assertEquals("关于放假安排的通知（第1号）", title(lv, 24));

		// a notice published since: pulling down puts it on top
		server.data("notice").getJSONArray("notices").put(new JSONObject().put("id", "t026").put("title", "新学期开学通知")
				.put("author", "教务处").put("publishTime", "2014-05-26").put("loadTime", "1401094800").put("desc", "开学")
				.put("content", "<p>开学</p>"));
		// Called directly, as a pull-down would be. The new notice's loadTime is in epoch seconds,
		// unlike its publishTime date text.
		c.get().onRefresh();
		Wait.until(() -> rows(lv).getCount() == 26);
		assertEquals("新学期开学通知", title(lv, 0));

		// open the second notice; its detail comes from the server and marks it read
		lv.performItemClick(lv, 2, 0);
		// List position 2 is data row 1, because the header takes position 0; that row is t025,
		// just below the new t026.
		Intent detail = shadowOf(c.get()).getNextStartedActivity();
		assertEquals("t025", detail.getStringExtra("id"));
		NoticeDetailActivity d = Robolectric.buildActivity(NoticeDetailActivity.class, detail).setup().get();
		final TextView name = (TextView) d.findViewById(R.id.name);
		Wait.until(() -> "关于选课的通知（第25号）".equals(name.getText().toString()));
		assertTrue(server.calls.contains("apps/notice/getDetail"));
		// Pause then resume lets the list recompute read state after the detail screen marked t025
		// read. Data row 1 is now read, while the new row 0 stays unread.
		c.pause().resume();
		assertFalse(unread(lv, 1));
		assertTrue(unread(lv, 0));

		// offline: the stored notices, read state kept, and no request
		ConnectivityManager cm = (ConnectivityManager) d.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		int calls = server.calls.size();
		// A fresh list with no network shows the stored first page with t025 still read. The
		// unchanged call count shows no request was made.
		final XListView off = (XListView) open().get().findViewById(R.id.listView);
		Wait.until(() -> off.getAdapter() != null && rows(off).getCount() == 20);
		assertEquals("新学期开学通知", title(off, 0));
		assertFalse(unread(off, 1));
		assertEquals(calls, server.calls.size());
	}

	@Test
	public void aPullOnAnEmptyListEnds() throws Exception {
		server.data("notice").put("notices", new org.json.JSONArray());
		NoticeListActivity a = open().get();
		final XListView lv = (XListView) a.findViewById(R.id.listView);
		Wait.until(() -> lv.getAdapter() != null);
		final View spinner = a.findViewById(R.id.oahprogressbar);
		a.onRefresh();
		// The spinner is visible straight after onRefresh and must turn GONE even though the
		// server returns no notices.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		Wait.until(() -> spinner.getVisibility() == View.GONE);
	}
}
