/*
 * Tests the recommended-apps list and the app detail screen against the local server. setUp fakes
 * installed packages: the library at version 1 and the card at version 2, while the bus is not
 * installed. These install states decide each row's button: update, uninstall or install. next
 * polls because loading and downloading finish after the click returns. offline removes the active
 * network so the screen has to use its cache.
 */
package com.dk.mp.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import campus.CampusServer;

import com.dk.mp.Wait;
import com.dk.mp.core.activity.image.browse.PhotoExpolorActivity;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.framework.R;

@RunWith(RobolectricTestRunner.class)
public class SettingApkActivityTest {
	private CampusServer server;
	/**
	 * The application context, used for the package manager, connectivity and preferences.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
		context = RuntimeEnvironment.getApplication();
		// the library is installed in an older version, the card in the server's version, the bus not at all
		install("com.campus.library", 1);
		install("com.campus.card", 2);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Registers a PackageInfo with the given version code, plus a launcher ResolveInfo for
	 * MAIN/LAUNCHER intents limited to the package. Launch lookups for the package then resolve to
	 * pkg + ".Main", which the detail screen's open button relies on.
	 */
	private void install(String pkg, int versionCode) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionCode = versionCode;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		ShadowPackageManager pm = Shadows.shadowOf(context.getPackageManager());
		pm.installPackage(p);
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = pkg;
		main.activityInfo.name = pkg + ".Main";
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), main);
	}

	private static Intent next(final Activity a) throws Exception {
		// The lambda can only capture effectively final variables, so the started intent is
		// written into a one-element array.
		final Intent[] started = new Intent[1];
		// Each poll consumes whatever was started; the first non-null intent is kept and returned.
		Wait.until(() -> (started[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null);
		return started[0];
	}

	private static void offline(Context c) {
		// A null active network reads as offline and stays that way for the rest of the test.
		Shadows.shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void listRowsInstallUpdateOrUninstall() throws Exception {
		SettingApkActivity a = Robolectric.buildActivity(SettingApkActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listView);
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		String[] buttons = { "更新", "卸载", "安装" };
		View[] rows = new View[3];
		for (int i = 0; i < 3; i++) {
			// A null convertView builds a fresh row that is not attached to the list; clicks on
			// its button still run its listener.
			rows[i] = list.getAdapter().getView(i, null, list);
			assertEquals(buttons[i], ((Button) rows[i].findViewById(R.id.install)).getText().toString());
		}
		assertEquals("移动图书馆", ((TextView) rows[0].findViewById(R.id.appname)).getText().toString());
		assertEquals("类别:学习", ((TextView) rows[0].findViewById(R.id.appcat)).getText().toString());

		rows[1].findViewById(R.id.install).performClick();
		// Uninstalling starts a delete intent carrying the card's package URI.
		Intent delete = next(a);
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.campus.card", delete.getDataString());

		rows[2].findViewById(R.id.install).performClick();
		// Installing first downloads bus.apk from the server, then starts the package installer on
		// the downloaded file.
		Intent install = next(a);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).getName().equals("bus.apk"));
		assertTrue(server.calls.contains("setting/apk/bus.apk"));

		// Clicking row 0 opens the detail screen with that app's id, a1.
		list.performItemClick(rows[0], 0, 0);
		Intent detail = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(ApkDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("a1", detail.getStringExtra("id"));
	}

	@Test
	public void offlineListComesFromTheCacheElseTheEmptyPanelShows() throws Exception {
		SettingApkActivity online = Robolectric.buildActivity(SettingApkActivity.class).setup().get();
		final ListView first = (ListView) online.findViewById(R.id.listView);
		Wait.until(() -> first.getAdapter() != null);
		// The first screen loaded the list online. After going offline, the second screen must
		// fill its list without any new server call, which the call counts compare.
		offline(context);
		int calls = server.calls.size();
		SettingApkActivity cached = Robolectric.buildActivity(SettingApkActivity.class).setup().get();
		final ListView list = (ListView) cached.findViewById(R.id.listView);
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(calls, server.calls.size());

		// Clearing the cached "apk_list" while still offline leaves nothing to show, so the empty
		// panel replaces the list.
		new CoreSharedPreferencesHelper(context).setValue("apk_list", null);
		SettingApkActivity empty = Robolectric.buildActivity(SettingApkActivity.class).setup().get();
		final View panel = empty.findViewById(R.id.nonetwork);
		Wait.until(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.listView).getVisibility());
		assertEquals("这里什么也没有，等一段时间再来吧", ((TextView) empty.findViewById(R.id.neterror)).getText().toString());
	}

	@Test
	public void detailShowsTheAppAndItsScreenshotsAndOpensOrUpdates() throws Exception {
		Intent i = new Intent(context, ApkDetailActivity.class).putExtra("id", "a1");
		// Loading finishes asynchronously, so the test waits for the content view to appear.
		final ApkDetailActivity d = Robolectric.buildActivity(ApkDetailActivity.class, i).setup().get();
		Wait.until(() -> d.findViewById(R.id.view).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, d.findViewById(R.id.refreshView).getVisibility());
		assertEquals("作者：图书馆", ((TextView) d.findViewById(R.id.txt1)).getText().toString());
		assertEquals("版本：1.2", ((TextView) d.findViewById(R.id.txt3)).getText().toString());
		// The library is installed at an older version, so the update row shows an update button
		// and the open button is visible.
		assertEquals(View.VISIBLE, d.findViewById(R.id.update_view).getVisibility());
		assertEquals("更新", ((Button) d.findViewById(R.id.install)).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.open).getVisibility());

		Gallery gallery = (Gallery) d.findViewById(R.id.gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		// Clicking screenshot 1 opens the photo browser at index 1.
		gallery.performItemClick(null, 1, 0);
		Intent photos = Shadows.shadowOf(d).getNextStartedActivity();
		assertEquals(PhotoExpolorActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(1, photos.getIntExtra("index", -1));

		d.findViewById(R.id.open).performClick();
		// Open starts the library through the launcher entry registered by install.
		assertEquals("com.campus.library", Shadows.shadowOf(d).getNextStartedActivity().getComponent().getPackageName());

		d.findViewById(R.id.install).performClick();
		// Update downloads library.apk and then starts the installer on it.
		Intent install = next(d);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("library.apk"));
	}

	@Test
	public void detailThatFailsToLoadShowsTheRefreshPanel() throws Exception {
		// An id the server does not know makes the load fail: the refresh panel shows and the
		// content view is hidden.
		Intent i = new Intent(context, ApkDetailActivity.class).putExtra("id", "nope");
		final ApkDetailActivity d = Robolectric.buildActivity(ApkDetailActivity.class, i).setup().get();
		Wait.until(() -> d.findViewById(R.id.refreshView).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, d.findViewById(R.id.view).getVisibility());
	}
}
