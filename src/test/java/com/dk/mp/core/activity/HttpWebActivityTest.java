/*
 * Checks that AppUtil.checkApp, given a web app with a URL, opens HttpWebActivity, which shows the
 * app's name as its title and loads the app's URL in its WebView.
 */
package com.dk.mp.core.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dk.mp.core.R;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Activity;

import campus.CampusServer;

/** The web app page, as the app grid opens an unlocked web app. */
@RunWith(RobolectricTestRunner.class)
public class HttpWebActivityTest {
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
	public void loadsTheAppsUrlUnderItsName() {
		// A bare activity plays the app grid; checkApp starts the next screen from it, and the
		// shadow returns that Intent.
		Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
		App app = new App();
		app.setId("3500000");
		app.setName("校车线路");
		app.setUrl(CampusServer.ROOT + "web/bus.html");
		new AppUtil(grid).checkApp(app);
		Intent intent = Shadows.shadowOf(grid).getNextStartedActivity();
		HttpWebActivity web = Robolectric.buildActivity(HttpWebActivity.class, intent).setup().get();
		assertEquals("校车线路", ((TextView) web.findViewById(R.id.title)).getText().toString());
		WebView view = (WebView) web.findViewById(R.id.webview);
		// The WebView must load the app's URL unchanged, with no prefix or parameters added.
		assertEquals(app.getUrl(), Shadows.shadowOf(view).getLastLoadedUrl());
	}
}
