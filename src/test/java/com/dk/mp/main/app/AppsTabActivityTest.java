/*
 * Starts the whole app from its launcher through StartAppTest, opens the apps tab and checks what
 * it shows. The tab is an ActivityGroup: its category labels sit in the items view, and each
 * category's list is a child activity tagged tab0, tab1 and so on, holding a GridView. grid waits
 * until that grid has an adapter, because the adapter arrives only some time after the tab opens.
 * Clicking an app must start its native screen or, for a web app, HttpWebActivity. A long press
 * must offer a shortcut whose launch intent reaches the app through ShortCatActivity.
 */
package com.dk.mp.main.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dk.mp.RealTabs;
import com.dk.mp.Wait;
import com.dk.mp.core.app.App;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.framework.R;
import com.dk.mp.main.ShortCatActivity;
import com.dk.mp.main.tab.TabIActivity;
import com.dk.mp.splash.StartAppTest;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import campus.CampusServer;

/**
 * The RealTabs shadows replace Robolectric's tab classes for every test here; the tests rely on
 * them to reach tab activities by tags such as apps, home and tab0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Local.class })
public class AppsTabActivityTest {
	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theAppsTabListsTheAppsByCategoryAndOpensThem() throws Exception {
		ActivityGroup apps = appsTab();
		ViewGroup items = (ViewGroup) apps.findViewById(R.id.items);
		// The label order is fixed: the all entry first, then the three categories.
		assertEquals("全部 校园资讯 生活服务 学习工具", labels(items));
		// a guest's apps: 5 in all, 2 of them in 生活服务
		assertEquals(5, grid(apps, 0).getAdapter().getCount());
		GridView life = grid(apps, 2);
		assertEquals("校园黄页", ((App) life.getAdapter().getItem(0)).getName());
		assertEquals("校车线路", ((App) life.getAdapter().getItem(1)).getName());

		// Positions 0 and 1 are the two apps just checked: the first opens a native screen, the
		// second has only a url.
		life.performItemClick(null, 0, 0);
		assertEquals("com.dk.mp.apps.yellowpage.YellowPageActivity", started().getComponent().getClassName());
		life.performItemClick(null, 1, 1);
		Intent web = started();
		assertEquals("com.dk.mp.core.activity.HttpWebActivity", web.getComponent().getClassName());
		assertEquals(CampusServer.ROOT + "web/bus.html", web.getStringExtra("url"));
		assertEquals("校车线路", web.getStringExtra("title"));
	}

	@Test
	public void aLongPressMakesAShortcutThatOpensTheApp() throws Exception {
		// Storing the user before the app starts makes the launch log in as that user, so the tab
		// shows the user's apps rather than a guest's.
		new CoreSharedPreferencesHelper(RuntimeEnvironment.getApplication()).setUser("20140001", "123456", "", "");
		ActivityGroup apps = appsTab();
		// logged in: the home hides its login button
		Activity home = ((TabIActivity) apps.getParent()).getLocalActivityManager().getActivity("home");
		assertEquals(View.GONE, home.findViewById(R.id.login).getVisibility());
		GridView all = grid(apps, 0);
		// the user's apps in the order of their ids: 60000 is the campus map
		assertEquals("校园地图", ((App) all.getAdapter().getItem(0)).getName());
		// The long-click listener is called directly, with an item view built by the adapter, as
		// the grid itself would pass it.
		all.getOnItemLongClickListener().onItemLongClick(all, all.getAdapter().getView(0, null, all), 0, 0);
		// ok confirms the shortcut dialog; pressing it sends the install broadcast checked below.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The install request is the last broadcast sent, so any sent earlier during start-up are
		// skipped.
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("校园地图", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(ShortCatActivity.class.getName(), launch.getComponent().getClassName());
		Activity shortCat = StartAppTest.open(launch);
		// ShortCatActivity finishes once it has passed control on, so waiting for that makes the
		// next started intent the map screen.
		Wait.until(() -> shortCat.isFinishing());
		assertEquals("com.dk.mp.apps.map.SchoolMapActivity", started().getComponent().getClassName());
	}

	/** Starts the app from its launcher and opens the apps tab. */
	private static ActivityGroup appsTab() throws Exception {
		TabIActivity tabs = (TabIActivity) StartAppTest.open(StartAppTest.start());
		tabs.findViewById(R.id.apps).performClick();
		ActivityGroup apps = (ActivityGroup) tabs.getLocalActivityManager().getActivity("apps");
		// The tab is ready only when its items view holds all four category labels; checking
		// earlier could find a partly filled bar.
		Wait.until(() -> ((ViewGroup) apps.findViewById(R.id.items)).getChildCount() == 4);
		return apps;
	}

	private static GridView grid(ActivityGroup apps, int tab) throws Exception {
		// Category i's list is the child activity tagged tab plus i, with tab0 being the all list.
		Activity list = apps.getLocalActivityManager().getActivity("tab" + tab);
		GridView grid = (GridView) list.findViewById(R.id.appgrid);
		Wait.until(() -> grid.getAdapter() != null);
		return grid;
	}

	private static String labels(ViewGroup items) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < items.getChildCount(); i++) {
			s.append(i > 0 ? " " : "").append(((TextView) items.getChildAt(i)).getText());
		}
		return s.toString();
	}

	// Called after each click to see which activity that click started.
	private static Intent started() {
		return StartAppTest.lastStarted();
	}
}
