/*
 * Sets a lock flag for one app and asks AppUtil.checkApp to open it, then follows the started
 * intent into CheckAppActivity. There the test draws patterns on the LocusPassWordView. draw turns
 * indices of the 3 by 3 grid into touch coordinates and sends them as one gesture. A wrong pattern
 * must show lock_error and keep the gate open. The right pattern must finish the gate and start
 * HttpWebActivity with the app's url and title.
 */
package com.dk.mp.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.view.locus.LocusPassWordView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import campus.CampusServer;

/** The lock gate, as the app grid opens it for a locked web app. */
@RunWith(RobolectricTestRunner.class)
public class CheckAppActivityTest {
	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void draw(Activity a, int... points) {
		LocusPassWordView v = (LocusPassWordView) a.findViewById(R.id.mLocusPassWordView);
		// Each cell is a third of the view's shorter side, so the grid is a square centred in the
		// view.
		float c = Math.min(v.getWidth(), v.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			int p = points[i];
			// Point p sits in column p % 3 and row p / 3, at the middle of its cell. For example,
			// in a 300 by 600 view c is 100, so point 5 lands at x = 0 + 100 * 2.5 = 250 and y =
			// 150 + 100 * 1.5 = 300.
			float x = (v.getWidth() - 3 * c) / 2 + c * (p % 3 + 0.5f), y = (v.getHeight() - 3 * c) / 2 + c * (p / 3 + 0.5f);
			// Only the first point is a down and the rest are moves, so all points belong to one
			// stroke.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The stroke ends with an up at the origin rather than at the last point; the assertions
		// after each draw expect the pattern to have been judged by the time this event returns.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void wrongPatternShowsLockErrorAndRightOneOpensTheWebApp() {
		Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
		// The key is lock_ followed by the app id. With it set to true, checkApp starts the gate
		// instead of the web page.
		new CoreSharedPreferencesHelper(grid).setValue("lock_3500000", "true");
		App app = new App();
		app.setId("3500000");
		app.setName("校车线路");
		app.setUrl(CampusServer.ROOT + "web/bus.html");
		new AppUtil(grid).checkApp(app);
		Intent gate = Shadows.shadowOf(grid).getNextStartedActivity();
		assertEquals(CheckAppActivity.class.getName(), gate.getComponent().getClassName());

		CheckAppActivity check = Robolectric.buildActivity(CheckAppActivity.class, gate).setup().get();
		((LocusPassWordView) check.findViewById(R.id.mLocusPassWordView)).resetPassWord("01258");
		// These points share their first three with the right pattern but end elsewhere, so they
		// must be rejected.
		draw(check, 0, 1, 2, 4);
		assertEquals(check.getString(R.string.lock_error), ShadowToast.getTextOfLatestToast());
		assertFalse(check.isFinishing());
		draw(check, 0, 1, 2, 5, 8);
		assertTrue(check.isFinishing());
		Intent web = Shadows.shadowOf(check).getNextStartedActivity();
		assertEquals(HttpWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(app.getUrl(), web.getStringExtra("url"));
		assertEquals("校车线路", web.getStringExtra("title"));
	}
}
