package com.dk.mp.core.activity.map;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.dk.mp.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import campus.CampusServer;

/** The map screen, opened the way the campus map hands its points over. */
@RunWith(RobolectricTestRunner.class)
public class MpMapActivityTest {
	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static MapPoint point(String name, String desc, String lats, String lons, String... imgs) {
		MapPoint p = new MapPoint();
		p.setName(name);
		p.setDesc(desc);
		p.setLats(lats);
		p.setLons(lons);
		p.setImgList(new ArrayList<String>(Arrays.asList(imgs)));
		return p;
	}

	@Test
	public void aMarkerTapShowsItsPopup() {
		List<MapPoint> ps = new ArrayList<MapPoint>();
		ps.add(point("图书馆", "藏书一百万册", "30.5000", "114.3000", CampusServer.ROOT + "home/homeService/photo"));
		ps.add(point("体育馆", "室内球场", "30.5010", "114.3010"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MpMapActivity.class);
		intent.putExtra("ps", (Serializable) ps.toArray());
		intent.putExtra("zoom", 18);
		intent.putExtra("title", "校园地图");
		MpMapActivity a = Robolectric.buildActivity(MpMapActivity.class, intent).setup().get();
		assertEquals("校园地图", ((TextView) a.findViewById(R.id.title)).getText().toString());
		MapView map = (MapView) a.findViewById(R.id.bmapsView);
		assertEquals(30500500, map.getMapCenter().getLatitudeE6());
		assertEquals(18, map.getZoomLevel());
		View pop = (View) a.findViewById(R.id.txt_title).getParent().getParent();
		assertEquals(View.GONE, pop.getVisibility());

		// the second point lies north-east of the centre by half the spread
		double scale = 256 * Math.pow(2, 18) / 360e6;
		float x = (float) (map.getWidth() / 2.0 + 500 * scale), y = (float) (map.getHeight() / 2.0 - 500 * scale);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertEquals("体育馆", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("室内球场", ((TextView) a.findViewById(R.id.content)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.img).getVisibility());
	}
}
