/*
 * Walks the school scenery app from its category list into the gallery. The gallery loads a local
 * waterfall page, and that page's JavaScript interface, named "android", fetches the pictures. The
 * test calls getList itself, the way the page would on load, then checks the fillDiv call the page
 * receives. It also checks what a picture tap passes to PhotoExpolorActivity. Order matters here:
 * picture data reaches the activity on the main thread only after the worker finishes, so a tap
 * made too early sends an empty photo array.
 */
package com.dk.mp.apps.schoolscenery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dk.mp.Wait;
import com.dk.mp.core.activity.image.browse.Photo;
import com.dk.mp.core.activity.image.browse.PhotoExpolorActivity;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.framework.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import campus.CampusServer;

@RunWith(RobolectricTestRunner.class)
public class SchSceneryActivityTest {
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
	public void categoriesOpenTheGalleryWhosePageGetsThePicturesAndOpensTheBrowser() throws Exception {
		Activity caller = Robolectric.setupActivity(Activity.class);
		// App id 200000 opens the category list; the shadow of the caller hands back the Intent
		// that was started.
		new AppUtil(caller).startActivity("200000");
		SchSceneryTypeActivity types = Robolectric
				.buildActivity(SchSceneryTypeActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) types.findViewById(R.id.themelist);
		// The adapter is set only once the categories have loaded, so its presence marks the end
		// of the load.
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// Position 0 is the first category, and its id "t1" must be passed on to the gallery as
		// the "idType" extra.
		list.performItemClick(null, 0, 0);
		Intent intent = Shadows.shadowOf(types).getNextStartedActivity();
		assertEquals("t1", intent.getStringExtra("idType"));

		SchSceneryActivity gallery = Robolectric.buildActivity(SchSceneryActivity.class, intent).setup().get();
		assertEquals("四季校园", ((android.widget.TextView) gallery.findViewById(R.id.title)).getText().toString());
		final View spinner = gallery.findViewById(R.id.oahprogressbar);
		// The spinner going to GONE marks the end of the gallery's first load.
		Wait.until(() -> spinner.getVisibility() == View.GONE);
		final ShadowWebView page = Shadows.shadowOf((WebView) gallery.findViewById(R.id.detailview));
		assertEquals("file:///android_asset/www/waterfall/index.html", page.getLastLoadedUrl());
		// what the page does on load; the pictures are taken in on the main thread, with the fill
		String winter = CampusServer.ROOT + "apps/places/winter.png";
		String autumn = CampusServer.ROOT + "apps/places/autumn.png";
		// The object registered as "android" is the activity itself; getList runs as the page's
		// onload would run it, and the wait covers the workers it starts.
		Wait.workers(((SchSceneryActivity) page.getJavascriptInterface("android"))::getList);
		gallery.showImage(autumn);
		// The pictures have not reached the main thread yet, so a tap at this point opens the
		// browser with 0 photos.
		assertEquals(0, ((Object[]) Shadows.shadowOf(gallery).getNextStartedActivity().getSerializableExtra("photos")).length);
		Wait.until(() -> page.getLastLoadedUrl().startsWith("javascript:fillDiv("));
		// Image URLs and names are each joined with commas in the same order, so a URL and its
		// name share a position: winter at 0, autumn at 1, summer at 2, spring at 3.
		assertEquals("javascript:fillDiv('" + winter + "," + autumn + "," + CampusServer.ROOT + "apps/places/summer.png,"
				+ CampusServer.ROOT + "apps/places/spring.png','冬,秋,夏,春')", page.getLastLoadedUrl());

		// a tap on a picture
		gallery.showImage(autumn);
		Intent browse = Shadows.shadowOf(gallery).getNextStartedActivity();
		assertEquals(PhotoExpolorActivity.class.getName(), browse.getComponent().getClassName());
		// Autumn sits at position 1 of the filled list, so the browser opens on index 1 with all 4
		// photos.
		assertEquals(1, browse.getIntExtra("index", -1));
		Object[] photos = (Object[]) browse.getSerializableExtra("photos");
		assertEquals(4, photos.length);
		assertEquals("秋", ((Photo) photos[1]).getName());
		assertTrue(((Photo) photos[1]).getImage().equals(autumn));

		// a pull with nothing newer keeps the page and ends the loading dialog
		gallery.onHeaderRefresh(null);
		Wait.until(() -> spinner.getVisibility() == View.GONE);
		// A dialog still showing after the spinner is gone would block the page, so its closing is
		// checked separately.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
