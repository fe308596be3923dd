/*
 * Launches the app through the real launcher and follows it to the screen it opens when start-up
 * is done. start builds the launcher activity from the package's launch intent, waits up to 30
 * seconds for it to start something, and returns the last started intent; open builds that screen.
 * These helpers are public and static so other tests can reuse them. The second test raises the
 * server's version, so start leads to the upgrade screen instead of the tabs.
 */
package com.dk.mp.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.RealTabs;
import com.dk.mp.Wait;
import com.dk.mp.framework.R;
import com.dk.mp.main.tab.TabIActivity;
import com.dk.mp.sqlite.SharedPreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import campus.CampusServer;

/**
 * Runs the app: the campus server comes up, the manifest's launcher starts, the start-up steps run until the
 * main tabs show; a picture of the screen goes to target/screen.png and the texts it shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Local.class })
public class StartAppTest {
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
	public void startRunsTheStepsAndOpensTheTabs() throws Exception {
		// The server's version matches the client, so the start-up steps end on the tabs.
		TabIActivity tabs = (TabIActivity) open(start());
		for (String call : new String[] { "version/info/1", "home/homeService/getMyAppList2", "home/homeService/getSlideList",
				"home/newsService/updateList", "home/homeService/splash" }) {
			assertTrue(call, server.calls.contains(call));
		}
		assertEquals("欢迎使用校园门户", new SharedPreferencesHelper(tabs).getSplash().getText());
		// The home tab's activity comes from the tab host's local activity manager.
		Activity home = tabs.getLocalActivityManager().getActivity("home");
		final ListView list = (ListView) home.findViewById(R.id.listView);
		// The first slide image has id 0 inside the pager; it is fetched once, so the wait below
		// also checks it for null.
		final ImageView slide = (ImageView) home.findViewById(R.id.pager).findViewById(0);
		// The news list fills asynchronously; the wait is for more than one row.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		Wait.until(() -> slide != null && slide.getDrawable() != null);
		final ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.login).getVisibility());
		View screen = tabs.getWindow().getDecorView();
		// Draws the decor view into an ARGB bitmap of the screen's size and writes it as a PNG.
		Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(b));
		new File("target").mkdirs();
		OutputStream out = new FileOutputStream(new File("target/screen.png"));
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		List<String> texts = new ArrayList<String>();
		texts(screen, texts);
		System.out.println("screen: " + texts);
		// The collected texts are the failure message, so a failing run shows what was on screen.
		assertTrue(texts.toString(), texts.contains("首页") && texts.contains("消息"));

		// the carousel moves on by itself, its caption with it
		Wait.until(() -> pager.getCurrentItem() == 1);
		assertEquals("图书馆新馆正式开放", ((TextView) home.findViewById(R.id.tip)).getText().toString());
	}

	@Test
	public void anUpgradeAnswerOpensTheUpgradeScreen() throws Exception {
		// Raises the server's version code to 2, above the client's, so start-up opens the upgrade
		// screen with type "1" and the package URL under the server root.
		server.data("home").getJSONObject("version").put("codeVersion", "2").put("nameVersion", "2.0");
		Intent next = start();
		assertEquals(UpGradeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2.0", next.getStringExtra("versionNum"));
		assertEquals("1", next.getStringExtra("type"));
		assertEquals(CampusServer.ROOT + "home/apk/hbzy.apk", next.getStringExtra("url"));
	}

	/** Starts the manifest's launcher and returns the intent of the screen it opens when its steps are done. */
	public static Intent start() throws Exception {
		// The launch intent comes from the manifest's launcher entry for the app's package.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dk.mp.hbzy");
		final Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// peek does not consume the intent, so lastStarted can still drain it; the wait gives up
		// after 30000 ms.
		Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000);
		assertTrue(splash.isFinishing());
		return lastStarted();
	}

	/** The screen started last (screens started inside tab hosts come before it). */
	public static Intent lastStarted() {
		Intent last = null;
		// Drains every intent the application recorded and keeps the last one; returns null if
		// none was started.
		for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
				i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
			last = i;
		}
		return last;
	}

	/** Starts the screen of the intent. */
	public static Activity open(Intent intent) throws Exception {
		// Fails clearly when start-up opened no screen.
		assertNotNull(intent);
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	private static void texts(View v, List<String> into) {
		// GONE and INVISIBLE views are skipped together with their children; the walk is
		// depth-first in child order.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			into.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}
}
