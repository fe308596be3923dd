/*
 * Opens the photo browser directly with a starting index and an Object[] of Photo entries, the way
 * other screens pass them. It checks that the pager opens on that index and that the title and
 * name follow each page change. The title reads the position counted from 1 over the total.
 */
package com.dk.mp.core.activity.image.browse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dk.mp.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import campus.CampusServer;

/** The photo browser, opened the way the news detail and app detail screens open it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoExpolorActivityTest {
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
	public void startsAtTheIndexAndSwipesThroughThePhotos() {
		List<Photo> photos = new ArrayList<Photo>();
		for (String name : new String[] { "东门", "图书馆", "操场" }) {
			Photo p = new Photo();
			// Each photo gets a distinct URL through its "n" parameter, which is the photo's
			// position in the list.
			p.setImage(CampusServer.ROOT + "home/homeService/photo?n=" + photos.size());
			p.setName(name);
			photos.add(p);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoExpolorActivity.class);
		intent.putExtra("index", 1);
		// toArray yields an Object[], which travels as a serializable extra under "photos".
		intent.putExtra("photos", photos.toArray());
		PhotoExpolorActivity a = Robolectric.buildActivity(PhotoExpolorActivity.class, intent).setup().get();
		TextView title = (TextView) a.findViewById(R.id.title);
		TextView name = (TextView) a.findViewById(R.id.txt);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpage);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Index 1 is shown as "2/3": the position plus one, over the 3 photos.
		assertEquals("2/3", title.getText().toString());
		assertEquals("图书馆", name.getText().toString());
		// Changing the page directly must update both the title and the name, so they follow the
		// pager and not only the starting index.
		pager.setCurrentItem(2);
		assertEquals("3/3", title.getText().toString());
		assertEquals("操场", name.getText().toString());
	}
}
