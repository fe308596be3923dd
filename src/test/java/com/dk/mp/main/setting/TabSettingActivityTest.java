/*
 * Tests the settings tab: the push switch, cache cleaning, the version check, which screen each
 * row opens, and logout. setUp starts the server and then builds the tab. clicked clicks a view
 * and returns the next started intent, or null if none was started, consuming it so later calls
 * see only newer starts.
 */
package com.dk.mp.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.ListView;

import campus.CampusServer;
import cn.jpush.android.api.JPushInterface;

import com.dk.mp.Wait;
import com.dk.mp.core.activity.user.UserInfoActivity;
import com.dk.mp.core.activity.user.UserManager;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.CoreConstants;
import com.dk.mp.framework.R;
import com.dk.mp.main.tab.TabIActivity;
import com.dk.mp.sqlite.SharedPreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class TabSettingActivityTest {
	private CampusServer server;
	private TabSettingActivity activity;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
		activity = Robolectric.buildActivity(TabSettingActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Intent clicked(int id) {
		activity.findViewById(id).performClick();
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void pushSwitchSetsPushTimeOnlineAndSpringsBackOffline() {
		CheckBox push = (CheckBox) activity.findViewById(R.id.openpush);
		// Turning push off clears the push days and stores "false" in PREFS_OPEN.
		push.performClick();
		assertFalse(push.isChecked());
		assertTrue(JPushInterface.pushDays.isEmpty());
		assertEquals("false", new SharedPreferencesHelper(activity).getValue("PREFS_OPEN"));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline, clicking the switch springs it back to unchecked, and the preference stays
		// "false".
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		push.performClick();
		assertFalse(push.isChecked());
		assertEquals("false", new SharedPreferencesHelper(activity).getValue("PREFS_OPEN"));
	}

	@Test
	public void cleanCacheDeletesFilesOlderThanTheChoice() throws Exception {
		File dir = new File(CoreConstants.DOWNLOADPATH);
		dir.mkdirs();
		File old = new File(dir, "old.apk");
		File fresh = new File(dir, "fresh.apk");
		old.createNewFile();
		fresh.createNewFile();
		// Sets the old file's last-modified time to 10 days back: 10 * 24 * 3600 * 1000 =
		// 864,000,000 ms.
		old.setLastModified(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);

		activity.findViewById(R.id.cleanCache).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listview);
		// The dialog offers five age choices. Choosing position 1 deletes files older than that
		// choice: the 10-day-old file goes and the new one stays.
		assertEquals(5, list.getCount());
		list.performItemClick(null, 1, 1);
		// Cleaning finishes after the click returns, so the test waits for the done toast; the
		// dialog is closed by then.
		Wait.until(() -> "缓存清理完毕".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(old.exists());
		assertTrue(fresh.exists());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void versionCheckSaysNewestWhenTheServerAnswersZero() throws Exception {
		// The click starts no screen. When the server answers zero, a newest-version toast follows
		// and still no screen starts.
		assertNull(clicked(R.id.version));
		Wait.until(() -> activity.getString(R.string.setting_version_new).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
		assertTrue(server.calls.contains("version/info/1"));
	}

	@Test
	public void rowsOpenTheirScreens() {
		// As a guest, user info only shows the login prompt.
		assertNull(clicked(R.id.userInfo));
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(SettingApkActivity.class.getName(), clicked(R.id.apptj).getComponent().getClassName());
		assertEquals(SettingAppSetActivity.class.getName(), clicked(R.id.appset).getComponent().getClassName());
		assertEquals(SettingFeedBackActivity.class.getName(), clicked(R.id.feedback).getComponent().getClassName());
		// The lock row opens the check screen, which decides whether to hand over to the set
		// screen.
		assertEquals(CheckPasswordActivity.class.getName(), clicked(R.id.applock).getComponent().getClassName());
		assertEquals(SettingAboutActivity.class.getName(), clicked(R.id.about).getComponent().getClassName());
	}

	@Test
	public void logoutClearsTheUserReloadsGuestAppsAndShowsHome() throws Exception {
		// As a guest, logout only shows the prompt.
		assertNull(clicked(R.id.loginout));
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());

		// Logs in against the server and sets a nickname, so the test can show that logout clears
		// both.
		UserManager.login(activity, "20140001", "123456");
		CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(activity);
		helper.setValue("nick", "小张");
		assertEquals(UserInfoActivity.class.getName(), clicked(R.id.userInfo).getComponent().getClassName());

		activity.findViewById(R.id.loginout).performClick();
		// Logout completes after the click, finishing the tab and starting the tab home screen.
		Wait.until(() -> activity.isFinishing());
		assertEquals(TabIActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(helper.getValue("user"));
		assertNull(helper.getValue("nick"));
		assertTrue(server.calls.contains("logout"));
		List<String> names = new ArrayList<String>();
		for (App a : new AppDBHelper(activity).getAllApp()) {
			names.add(a.getName());
		}
		// After logout the app database holds the guest list of five apps, without the app name
		// checked below.
		assertEquals(5, names.size());
		assertFalse(names.contains("校园地图"));
	}
}
