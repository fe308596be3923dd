/*
 * Drives the campus map launch end to end against a local CampusServer, which is started and
 * stopped around each test. open() starts the app through AppUtil and runs the intermediate
 * SchoolMapActivity until it finishes. It then returns the intent that activity forwarded to the
 * shared map screen. The test checks that intent's extras and adds a point on the server to see a
 * second visit merge it with the stored ones. It then lays out the real map and taps at computed
 * screen coordinates to open a marker popup.
 */
package com.dk.mp.apps.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.dk.mp.Wait;
import com.dk.mp.core.activity.map.MapPoint;
import com.dk.mp.core.activity.map.MpMapActivity;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.framework.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import campus.CampusServer;

@RunWith(RobolectricTestRunner.class)
public class SchoolMapActivityTest {
	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the campus map as the app grid does (id 60000) and returns the map screen it hands on to. */
	private Intent open() throws Exception {
		Activity caller = Robolectric.setupActivity(Activity.class);
		new AppUtil(caller).startActivity("60000");
		final SchoolMapActivity a = Robolectric
				.buildActivity(SchoolMapActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
		// SchoolMapActivity fetches its points in the background and finishes once it has handed
		// on, so waiting for isFinishing ensures the forwarded intent has been recorded.
		Wait.until(() -> a.isFinishing());
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void pointsAreFetchedStoredAndShownWithTheirPopups() throws Exception {
		Intent intent = open();
		assertEquals(MpMapActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(18, intent.getIntExtra("zoom", 0));
		assertEquals("校园地图", intent.getStringExtra("title"));
		Object[] ps = (Object[]) intent.getSerializableExtra("ps");
		assertEquals(3, ps.length);

		// the next visit asks only for points changed since the newest stored one
		JSONArray points = server.data("map").getJSONArray("points");
		// The copy of the first point gets a new id, a new name and a later timeMap, so it is
		// newer than anything stored. The second visit then returns the three stored points plus
		// this one.
		points.put(new JSONObject(points.getJSONObject(0).toString()).put("idMap", "m4").put("nameMap", "食堂")
				.put("timeMap", "20140501100000"));
		ps = (Object[]) open().getSerializableExtra("ps");
		assertEquals(4, ps.length);
		MapPoint library = null;
		for (Object p : ps) {
			if ("m2".equals(((MapPoint) p).getId())) {
				library = (MapPoint) p;
			}
		}
		assertEquals(CampusServer.ROOT + "apps/places/library.png?v=1&w=80", library.getImgList().get(0));

		// a tap on the library's marker shows its popup
		MpMapActivity map = Robolectric.buildActivity(MpMapActivity.class, intent).setup().get();
		MapView view = (MapView) map.findViewById(R.id.bmapsView);
		// The map is built from the first visit's intent, whose three points include the library.
		// The 480×800 layout puts the view centre at (240, 400), which the tap position below is
		// measured from.
		view.layout(0, 0, 480, 800);
		// Pixels per microdegree at the current zoom: a 256-pixel world width that doubles per
		// level, spread over 360 degrees in E6 units. At zoom 18 this is 256 × 262144 / 360e6 ≈
		// 0.186.
		double scale = 256 * Math.pow(2, view.getZoomLevel()) / 360e6;
		GeoPoint c = view.getMapCenter();
		// A point east of the centre moves right and a point north moves up, which is why the
		// latitude offset is subtracted from 400.
		float x = (float) (240 + (114361500 - c.getLongitudeE6()) * scale);
		float y = (float) (400 - (30541800 - c.getLatitudeE6()) * scale);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		TextView title = (TextView) map.findViewById(R.id.txt_title);
		assertEquals("图书馆", title.getText().toString());
		assertTrue(((TextView) map.findViewById(R.id.content)).getText().toString().startsWith("藏书"));
		assertTrue(title.isShown());
		assertEquals(View.VISIBLE, map.findViewById(R.id.img).getVisibility());
	}
}
