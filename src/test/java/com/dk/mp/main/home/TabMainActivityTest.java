/*
 * Starts the app, takes the home tab's activity and waits until its list has rows beyond its
 * header. The tests then open news details from the carousel and from the list. Any click that
 * opens a detail must start NewsDetailActivity; started() asserts this before a test opens the
 * intent with StartAppTest. A stopped server must leave the detail showing a retry button that
 * reloads once the server is back. The last test finds the carousel thread by scanning every
 * thread's stack trace and checks that it ends after its activity is destroyed.
 */
package com.dk.mp.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.RealTabs;
import com.dk.mp.Wait;
import com.dk.mp.apps.news.NewsDetailActivity;
import com.dk.mp.framework.R;
import com.dk.mp.main.tab.TabIActivity;
import com.dk.mp.splash.StartAppTest;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import campus.CampusServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Local.class })
public class TabMainActivityTest {
	private CampusServer server;
	private Activity home;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
		TabIActivity tabs = (TabIActivity) StartAppTest.open(StartAppTest.start());
		home = tabs.getLocalActivityManager().getActivity("home");
		list = (ListView) home.findViewById(R.id.listView);
		// A count above 1 means news rows have arrived after the carousel header at position 0.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theDetailOpensFromASlideAndFromANewsRow() throws Exception {
		// The first slide in the pager has view id 0.
		home.findViewById(R.id.pager).findViewById(0).performClick();
		Activity slide = StartAppTest.open(started());
		Wait.until(() -> ((TextView) slide.findViewById(R.id.name)).length() > 0);
		assertEquals("校园文化艺术节开幕", ((TextView) slide.findViewById(R.id.name)).getText().toString());
		assertEquals("2014年05月15日 团委", ((TextView) slide.findViewById(R.id.time)).getText().toString());
		// Opened from a slide while the server is up, the detail keeps its retry button hidden.
		assertEquals(View.GONE, slide.findViewById(R.id.refreshButton).getVisibility());

		// the server's newest news row, below the carousel header
		JSONObject newest = newest(server.data("news").getJSONArray("news"));
		// One header row plus ten news rows.
		assertEquals(1 + 10, list.getAdapter().getCount());
		// Position 1 is the first news row after the header, which must be the newest for the name
		// check below to pass.
		list.performItemClick(null, 1, 1);
		Intent intent = started();
		assertEquals("news", intent.getStringExtra("from"));
		Activity news = StartAppTest.open(intent);
		Wait.until(() -> ((TextView) news.findViewById(R.id.name)).length() > 0);
		assertEquals(newest.getString("name"), ((TextView) news.findViewById(R.id.name)).getText().toString());
		// The detail must come from the server's newsDetail call, not only from the list row.
		assertTrue(server.calls.contains("home/newsService/newsDetail"));

		// share: the system chooser with the title
		news.findViewById(R.id.right_txt).performClick();
		// The share button starts a chooser; its EXTRA_INTENT carries the send intent with the
		// title as subject.
		Intent send = StartAppTest.lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(newest.getString("name"), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aFailedLoadShowsTheRetryButton() throws Exception {
		// Stopping the server before the click makes the detail's fetch fail.
		server.stop();
		home.findViewById(R.id.pager).findViewById(0).performClick();
		Activity detail = StartAppTest.open(started());
		// The failure toast shows that the load has finished, so the visibility checks below see
		// the final state.
		Wait.until(() -> "获取失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, detail.findViewById(R.id.view).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.refreshButton).getVisibility());
		assertEquals(0, ((TextView) detail.findViewById(R.id.name)).length());

		// The new server is kept in the field so that tearDown stops this one.
		server = CampusServer.start();
		detail.findViewById(R.id.refreshButton).performClick();
		Wait.until(() -> ((TextView) detail.findViewById(R.id.name)).length() > 0);
		assertEquals(View.GONE, detail.findViewById(R.id.refreshButton).getVisibility());
	}

	@Test
	public void theCarouselThreadEndsWhenHomeIsDestroyed() throws Exception {
		// Threads already in TabMainActivity code, from the home started in setUp, are noted first
		// so they are not taken for the new activity's ticker.
		Set<Thread> before = carousels("run");
		ActivityController<TabMainActivity> c = Robolectric.buildActivity(TabMainActivity.class).setup();
		Set<Thread> ticker = new HashSet<Thread>();
		// The scan repeats until a thread in whatOption appears that was not there before; every
		// such thread is collected.
		Wait.until(() -> {
			ticker.addAll(carousels("whatOption"));
			ticker.removeAll(before);
			return !ticker.isEmpty();
		});
		c.pause().stop().destroy();
		// Every collected ticker thread must end after destroy; one left alive would keep ticking
		// for a destroyed activity.
		Wait.until(() -> ticker.stream().noneMatch(Thread::isAlive));
	}

	/** Threads running the given method of TabMainActivity or of one of its runnables. */
	private static Set<Thread> carousels(String method) {
		Set<Thread> threads = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : t.getValue()) {
				// The prefix match also takes in inner and anonymous classes of TabMainActivity,
				// whose names begin with its own name.
				if (f.getClassName().startsWith(TabMainActivity.class.getName()) && f.getMethodName().equals(method)) {
					threads.add(t.getKey());
				}
			}
		}
		return threads;
	}

	private static JSONObject newest(JSONArray rows) throws Exception {
		JSONObject newest = rows.getJSONObject(0);
		for (int i = 1; i < rows.length(); i++) {
			// loadTime values are compared as strings, so this finds the newest only while they
			// share one sortable fixed-width format.
			if (rows.getJSONObject(i).getString("loadTime").compareTo(newest.getString("loadTime")) > 0) {
				newest = rows.getJSONObject(i);
			}
		}
		return newest;
	}

	private static Intent started() {
		Intent intent = StartAppTest.lastStarted();
		// A click that started anything other than NewsDetailActivity fails here, before the test
		// opens the intent.
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
