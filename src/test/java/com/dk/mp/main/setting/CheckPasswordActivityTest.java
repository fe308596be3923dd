/*
 * Robolectric tests of the app lock: setting a pattern, checking it, resetting it with the old
 * pattern, replacing it after entering the login password, and storing each app's lock switch.
 * Each test starts a local campus server before it runs and stops it afterwards. draw turns a
 * string of digits into one touch stroke on the pattern view. open follows the intent the current
 * screen last started, asserts its target and builds that screen. The tests chain screens in
 * order: with no pattern stored, the check screen finishes at once and hands over to the set
 * screen.
 */
package com.dk.mp.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import campus.CampusServer;

import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.view.locus.LocusPassWordView;
import com.dk.mp.framework.R;
import com.dk.mp.splash.manager.SplashManager;

@RunWith(RobolectricTestRunner.class)
public class CheckPasswordActivityTest {
	/**
	 * A new server per test, so recorded calls and stored data do not carry over between tests.
	 */
	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Draws the pattern (the indexes 0..8 of the 3x3 points) on the activity's pattern view. */
	private static void draw(Activity a, String pattern) {
		LocusPassWordView v = (LocusPassWordView) a.findViewById(R.id.mLocusPassWordView);
		// Cell size is the smaller side divided by three, which keeps the 3x3 grid square and
		// centred. For example, a 300x450 view gives c = 100, a horizontal offset of 0 and a
		// vertical offset of 75.
		float c = Math.min(v.getWidth(), v.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < pattern.length(); i++) {
			int p = pattern.charAt(i) - '0';
			// Column is p % 3 and row is p / 3. With the 300x450 view, point 5 is column 2, row 1,
			// so x = 0 + 100 * 2.5 = 250 and y = 75 + 100 * 1.5 = 225.
			float x = (v.getWidth() - 3 * c) / 2 + c * (p % 3 + 0.5f), y = (v.getHeight() - 3 * c) / 2 + c * (p / 3 + 0.5f);
			// The first point is a DOWN and the rest are MOVEs, all with the same timestamp, so
			// the view sees one continuous stroke through the listed points.
			v.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			// The UP goes only after the last point, which ends the stroke; an empty pattern sends
			// no events at all.
			if (i == pattern.length() - 1) {
				v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		// getNextStartedActivity consumes the intent, so each started screen can be opened only
		// once. If nothing was started, the next line fails with a null intent.
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void aPatternIsSetThenMustBeDrawnBeforeTheLockList() {
		CheckPasswordActivity check = Robolectric.buildActivity(CheckPasswordActivity.class).setup().get();
		// With no pattern stored, the check screen finishes straight away and starts the set
		// screen.
		assertTrue(check.isFinishing());
		SetPasswordActivity set = open(check, SetPasswordActivity.class);
		assertEquals(set.getString(R.string.lock_input), ShadowToast.getTextOfLatestToast());
		// Saving before drawing anything only shows the empty-pattern toast.
		set.findViewById(R.id.tvSave).performClick();
		assertEquals(set.getString(R.string.lock_empty), ShadowToast.getTextOfLatestToast());
		draw(set, "01258");
		set.findViewById(R.id.tvSave).performClick();
		assertEquals(set.getString(R.string.lock_reset_success), ShadowToast.getTextOfLatestToast());

		// After a save, the set screen starts the check screen, which now stays open because a
		// pattern exists.
		check = open(set, CheckPasswordActivity.class);
		assertFalse(check.isFinishing());
		// A wrong stroke only shows the error toast and leaves the screen open; the matching
		// stroke finishes it and leads to the lock list.
		draw(check, "0124");
		assertEquals(check.getString(R.string.lock_error), ShadowToast.getTextOfLatestToast());
		assertFalse(check.isFinishing());
		draw(check, "01258");
		assertTrue(check.isFinishing());
		open(check, SettingAppLockActivity.class);
	}

	@Test
	public void resetNeedsTheOldPatternAndLostPasswordTakesTheLoginPassword() {
		CheckPasswordActivity check = Robolectric.buildActivity(CheckPasswordActivity.class).setup().get();
		SetPasswordActivity set = open(check, SetPasswordActivity.class);
		draw(set, "01258");
		set.findViewById(R.id.tvSave).performClick();
		check = open(set, CheckPasswordActivity.class);

		// On a reset, the first stroke on the set screen is checked against the stored pattern. A
		// wrong one gives the error toast; only after the ready toast does the next stroke become
		// the new pattern.
		check.findViewById(R.id.reSetPassword).performClick();
		set = open(check, SetPasswordActivity.class);
		draw(set, "0124");
		assertEquals(set.getString(R.string.lock_error), ShadowToast.getTextOfLatestToast());
		draw(set, "01258");
		assertEquals(set.getString(R.string.lock_reset_ready), ShadowToast.getTextOfLatestToast());
		draw(set, "3678");
		set.findViewById(R.id.tvSave).performClick();
		check = open(set, CheckPasswordActivity.class);
		LocusPassWordView lock = (LocusPassWordView) check.findViewById(R.id.mLocusPassWordView);
		// The view on the reopened check screen verifies against the newly saved pattern.
		assertTrue(lock.verifyPassword("3678"));

		check.findViewById(R.id.lostPassword).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.text)).setText("123456");
		input.findViewById(R.id.ok).performClick(); // a guest has no login password to match
		assertEquals(check.getString(R.string.lock_lost_error), ShadowToast.getTextOfLatestToast());
		// Clearing the toasts makes sure the next assertion sees a toast from the following click,
		// not the earlier one.
		ShadowToast.reset();
		// Stores a logged-in user whose password is 123456; after this, a wrong entry still fails
		// and only the matching entry is accepted.
		new CoreSharedPreferencesHelper(check).setUser("20140001", "123456", "", "张三");
		((EditText) input.findViewById(R.id.text)).setText("000000");
		input.findViewById(R.id.ok).performClick();
		assertEquals(check.getString(R.string.lock_lost_error), ShadowToast.getTextOfLatestToast());
		((EditText) input.findViewById(R.id.text)).setText("123456");
		input.findViewById(R.id.ok).performClick();
		set = open(check, SetPasswordActivity.class);
		// Accepting the login password clears the stored pattern and opens the set screen again.
		assertTrue(lock.isPasswordEmpty());
	}

	@Test
	public void eachAppsSwitchStoresItsLock() {
		// Loads the app list from the server into the app database, so the lock list has rows.
		SplashManager.getMyAppList(RuntimeEnvironment.getApplication());
		SettingAppLockActivity a = Robolectric.buildActivity(SettingAppLockActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.mylistview);
		App first = new AppDBHelper(a).getAllApp().get(0);
		// One row per stored app.
		assertEquals(new AppDBHelper(a).getAllApp().size(), rows.getChildCount());
		CheckBox lock = (CheckBox) rows.getChildAt(0).findViewById(R.id.slipbtn);
		assertFalse(lock.isChecked());
		lock.performClick();
		// Each click toggles the preference key "lock_" plus the app id between the strings "true"
		// and "false".
		assertEquals("true", new CoreSharedPreferencesHelper(a).getValue("lock_" + first.getId()));
		lock.performClick();
		assertEquals("false", new CoreSharedPreferencesHelper(a).getValue("lock_" + first.getId()));
	}
}
