/*
 * Tests the upgrade screen reached from the settings tab's version check, in both its optional and
 * forced forms. fromVersionCheck edits the server's version data before building the tab, clicks
 * the version row, waits for the upgrade intent and builds the screen from it.
 */
package com.dk.mp.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import campus.CampusServer;

import com.dk.mp.Wait;
import com.dk.mp.framework.R;
import com.dk.mp.main.setting.TabSettingActivity;

@RunWith(RobolectricTestRunner.class)
public class UpGradeActivityTest {
	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The settings tab's version check, with the server's newest version at 2, and a client below forceBelow. */
	private UpGradeActivity fromVersionCheck(String forceBelow) throws Exception {
		JSONObject v = server.data("home").getJSONObject("version");
		// The client version is 1. With forceBelow "0" the check 1 < 0 fails, so the upgrade is
		// optional; with "2" the check 1 < 2 holds, so it is forced.
		v.put("codeVersion", "2").put("nameVersion", "2.0").put("message", "修复若干问题").put("forceBelow", forceBelow);
		final TabSettingActivity tab = Robolectric.buildActivity(TabSettingActivity.class).setup().get();
		tab.findViewById(R.id.version).performClick();
		final Intent[] started = new Intent[1];
		// The version check answers after the click returns, so the test polls; each poll consumes
		// what was started.
		Wait.until(() -> (started[0] = Shadows.shadowOf(tab).getNextStartedActivity()) != null);
		assertEquals(UpGradeActivity.class.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(UpGradeActivity.class, started[0]).setup().get();
	}

	@Test
	public void optionalUpgradeDownloadsThePackageAndStartsTheInstall() throws Exception {
		final UpGradeActivity up = fromVersionCheck("0");
		assertEquals("发现新版本：2.0", ((TextView) up.findViewById(R.id.newVersion)).getText().toString());
		assertEquals("修复若干问题", ((TextView) up.findViewById(R.id.tip)).getText().toString());
		// An optional upgrade keeps the later button visible.
		assertEquals(View.VISIBLE, up.findViewById(R.id.next).getVisibility());

		// OK downloads the package, drives the progress bar to 100, starts the installer on the
		// non-empty file and finishes the screen.
		up.findViewById(R.id.ok).performClick();
		final Intent[] install = new Intent[1];
		Wait.until(() -> (install[0] = Shadows.shadowOf(up).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
		assertEquals(100, ((ProgressBar) up.findViewById(R.id.progress_horizontal)).getProgress());
		assertTrue(up.isFinishing());
	}

	@Test
	public void forcedUpgradeHasNoLaterAndBackAsksToQuit() throws Exception {
		UpGradeActivity up = fromVersionCheck("2");
		// A forced upgrade hides the later button and shows the text view instead.
		assertEquals(View.GONE, up.findViewById(R.id.next).getVisibility());
		assertEquals(View.VISIBLE, up.findViewById(R.id.text).getVisibility());
		// Back is sent straight to onKeyDown; it opens a dialog and leaves the screen open.
		up.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(up.isFinishing());
	}
}
