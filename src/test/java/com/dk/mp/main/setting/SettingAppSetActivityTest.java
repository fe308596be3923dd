/*
 * Tests the screen that switches apps on and off. Turning an app off stores its open flag as
 * "false" and drops it from its category. Back then finishes the screen and restarts the tabs with
 * the extra app = "true". With no change, back only finishes.
 */
package com.dk.mp.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import campus.CampusServer;

import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.framework.R;
import com.dk.mp.main.tab.TabIActivity;
import com.dk.mp.splash.manager.SplashManager;

@RunWith(RobolectricTestRunner.class)
public class SettingAppSetActivityTest {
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
	public void switchingAnAppOffHidesItAndBackReopensTheTabsOnSettings() {
		// Fills the app database from the server first; the second test skips this because it only
		// checks back.
		SplashManager.getMyAppList(RuntimeEnvironment.getApplication());
		SettingAppSetActivity a = Robolectric.buildActivity(SettingAppSetActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.mylistview);
		App first = new AppDBHelper(a).getAllApp().get(0);
		assertEquals(first.getName(), ((TextView) rows.getChildAt(0).findViewById(R.id.appname)).getText().toString());
		CheckBox open = (CheckBox) rows.getChildAt(0).findViewById(R.id.slipbtn);
		// Apps start switched on.
		assertTrue(open.isChecked());
		open.performClick();
		// The flag is stored as the string "false", and the category lookup no longer returns that
		// app.
		assertEquals("false", new AppDBHelper(a).getAllApp().get(0).getOpen());
		for (App shown : new AppDBHelper(a).getAppByCat(first.getIdCat())) {
			assertFalse(shown.getId().equals(first.getId()));
		}

		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
		Intent tabs = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(TabIActivity.class.getName(), tabs.getComponent().getClassName());
		assertEquals("true", tabs.getStringExtra("app"));
	}

	@Test
	public void backWithoutAChangeOnlyCloses() {
		SettingAppSetActivity a = Robolectric.buildActivity(SettingAppSetActivity.class).setup().get();
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
		// Null means no screen was started.
		assertNull(Shadows.shadowOf(a).getNextStartedActivity());
	}
}
