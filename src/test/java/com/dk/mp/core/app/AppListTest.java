/*
 * Checks that SplashManager.getMyAppList and AppCatManager.initAppCatList write the server's app
 * list and categories into local storage. The results are read back through AppDBHelper and
 * AppCatManager.getAppCat. The guest list is fetched first; the same call after a log-in replaces
 * it with the user's list, so the stored list follows whoever holds the session. A stopped server
 * must leave both stores as they were.
 */
package com.dk.mp.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.dk.mp.core.activity.user.UserManager;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.splash.manager.SplashManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import campus.CampusServer;

/** The my-app list and the app categories, fetched from the campus server and stored for the apps tab. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {
	private CampusServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
		HttpClientUtil.clearCookies();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Ids are collected in the order getAllApp returns them, so the string comparisons also check
	 * the stored order.
	 */
	private List<String> storedIds() {
		List<String> ids = new ArrayList<String>();
		for (App a : new AppDBHelper(activity).getAllApp()) {
			ids.add(a.getId());
		}
		return ids;
	}

	@Test
	public void myAppListIsTheUsersOrTheGuests() throws Exception {
		AppDBHelper earlier = new AppDBHelper(activity);
		SplashManager.getMyAppList(activity);
		// a helper made before the list was written still reads it
		assertEquals(5, earlier.getAllApp().size());
		assertEquals("[100000, 120000, 900000, 1100000, 3500000]", storedIds().toString());
		App web = new AppDBHelper(activity).getAppById("3500000");
		assertEquals(CampusServer.ROOT + "web/bus.html", web.getUrl());

		assertNull(UserManager.login(activity, "20140002", "654321").getError());
		SplashManager.getMyAppList(activity);
		// After the log-in, the call replaces the guest's five rows with the user's four instead
		// of adding to them.
		assertEquals("[100000, 120000, 900000, 4000000]", storedIds().toString());
		List<App> news = new AppDBHelper(activity).getAppByCat("1");
		assertEquals(2, news.size());
		assertEquals("app_news", news.get(0).getIcon());
	}

	@Test
	public void categoriesAreStoredAfterAll() throws Exception {
		AppCatManager.initAppCatList(activity);
		List<AppCat> cats = AppCatManager.getAppCat(activity);
		assertEquals(4, cats.size());
		// Entry 0 is the all entry, with a null id, put before the three categories from the
		// server. That makes the size 4 and puts the server's first category at index 1.
		assertNull(cats.get(0).getId());
		assertEquals("全部", cats.get(0).getName());
		assertEquals("1", cats.get(1).getId());
		assertEquals("学习工具", cats.get(3).getName());
	}

	@Test
	public void serverDownKeepsWhatIsStored() throws Exception {
		SplashManager.getMyAppList(activity);
		AppCatManager.initAppCatList(activity);
		server.stop();
		// Both calls fail against the stopped server; the counts below show that a failed fetch
		// does not clear the stored rows.
		SplashManager.getMyAppList(activity);
		AppCatManager.initAppCatList(activity);
		assertEquals(5, storedIds().size());
		assertEquals(4, AppCatManager.getAppCat(activity).size());
	}
}
