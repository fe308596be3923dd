/*
 * Drives the school introduction end to end against a fresh CampusServer: the app launcher opens
 * the tab screen, whose three hosted pages (description, history and colleges) fill asynchronously
 * from the server. One scenario walks all three pages, including the college search, a college's
 * detail and the history slideshow. It then changes the server's stored intro data and opens the
 * tabs again to check that only newer rows are added. The helpers share one lookup rule: page i is
 * the local activity registered as "tab" + i. Every list read goes through a wait, because rows
 * arrive after setup returns.
 */
package com.dk.mp.apps.schiofo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.dk.mp.RealTabs;
import com.dk.mp.Wait;
import com.dk.mp.apps.schiofo.entity.History;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.view.edittext.SearchEditText;
import com.dk.mp.core.view.textview.DetailView;
import com.dk.mp.framework.R;

import campus.CampusServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTabs.Local.class)
public class SchIntroTabActivityTest {
	/**
	 * Started before and stopped after every test, so the edits this test makes to the server's
	 * "intro" data never reach another test.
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

	/** The school introduction as the apps tab opens it: AppUtil with the app id 1100000. */
	private SchIntroTabActivity open() {
		// A bare Activity stands in for the launcher; AppUtil records its start on it, and the
		// shadow hands that Intent back so the tab screen can be built from exactly what the app
		// id resolves to.
		Activity home = Robolectric.setupActivity(Activity.class);
		new AppUtil(home).startActivity("1100000");
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SchIntroTabActivity.class.getName(), intent.getComponent().getClassName());
		SchIntroTabActivity tab = Robolectric.buildActivity(SchIntroTabActivity.class, intent).setup().get();
		// Three children in the tab bar mean three pages; the page indexes 0, 1 and 2 used below
		// depend on this.
		assertEquals(3, ((LinearLayout) tab.findViewById(R.id.items)).getChildCount());
		return tab;
	}

	private static Activity page(SchIntroTabActivity tab, int i) {
		// Pages are looked up by the id "tab" + i, so 0 is the description, 1 the history list and
		// 2 the college list.
		return tab.getLocalActivityManager().getActivity("tab" + i);
	}

	private static ListView list(SchIntroTabActivity tab, int i, int id, final int rows) throws Exception {
		final ListView lv = (ListView) page(tab, i).findViewById(id);
		// The count must match exactly, not at least: a list that loads more or fewer rows than
		// expected makes the wait run out instead of passing.
		Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	private static String title(ListView history, int i) {
		return ((History) history.getAdapter().getItem(i)).getTitle();
	}

	@Test
	public void tabsSearchSlideshowAndNewerRows() throws Exception {
		SchIntroTabActivity tab = open();
		final DetailView desc = (DetailView) page(tab, 0).findViewById(R.id.content);
		Wait.until(() -> desc.getVisibility() == View.VISIBLE);
		// The description is shown in the DetailView's first child WebView, so the check reads the
		// last HTML loaded into it.
		assertTrue(shadowOf((WebView) desc.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("1958年"));
		ListView history = list(tab, 1, R.id.listView, 6);

		// colleges: a search that finds nothing, one that finds a college, and its detail
		final ListView colleges = list(tab, 2, R.id.listview, 8);
		SearchEditText key = (SearchEditText) page(tab, 2).findViewById(R.id.search_Keywords);
		Button search = (Button) page(tab, 2).findViewById(R.id.button_search);
		key.setText("医学");
		search.performClick();
		// The first key matches no college, so the same list drops to zero rows before the second
		// search is tried.
		Wait.until(() -> colleges.getAdapter().getCount() == 0);
		key.setText("信息");
		search.performClick();
		Wait.until(() -> colleges.getAdapter().getCount() == 1);
		colleges.performItemClick(colleges, 0, 0);
		// The detail is started from the college page, so its Intent is recorded on that page's
		// shadow and not on the tab screen's.
		Intent detail = shadowOf(page(tab, 2)).getNextStartedActivity();
		SchIntroCollegeDetailActivity d = Robolectric.buildActivity(SchIntroCollegeDetailActivity.class, detail).setup().get();
		assertEquals("信息技术学院", ((TextView) d.findViewById(R.id.title)).getText().toString());

		// the history tab offers the slideshow of its pictures, one every 5 s
		((LinearLayout) tab.findViewById(R.id.items)).getChildAt(1).performClick();
		View right = tab.findViewById(R.id.right);
		// The right-hand button only shows while the history tab is selected, which the previous
		// click did.
		assertEquals(View.VISIBLE, right.getVisibility());
		right.performClick();
		Intent gallery = shadowOf(tab).getNextStartedActivity();
		assertEquals(SchIntroGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		SchIntroGalleryActivity g = Robolectric.buildActivity(SchIntroGalleryActivity.class, gallery).setup().get();
		final TextView pageNo = (TextView) g.findViewById(R.id.pageNo);
		Wait.until(() -> "1/6".equals(pageNo.getText().toString()));
		assertTrue(((TextView) g.findViewById(R.id.content)).getText().toString().startsWith(title(history, 0)));
		// Allows up to 8000 ms for a slide change expected every 5 s, which leaves room for
		// scheduling delay.
		Wait.until(() -> "2/6".equals(pageNo.getText().toString()), 8000);
		g.finish();
		// the slideshow ends with the screen
		Thread.sleep(5500);
		// The sleep passes more than one 5 s interval, and idling the main looper runs anything
		// that came due; the page number still reading 2/6 shows nothing advanced after finish.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("2/6", pageNo.getText().toString());

		// a second visit asks only for what is newer than what is stored: a changed old row is not sent again
		JSONObject old = server.data("intro").getJSONArray("history").getJSONObject(0);
		String oldTitle = old.getString("title");
		old.put("title", "改过的标题");
		server.data("intro").getJSONArray("history").put(new JSONObject().put("idHistory", "h7").put("title", "新校训")
				.put("context", "发布新校训。").put("time", "2014").put("image", "apps/introduRest/img/h1.png")
				.put("timeStamp", "20140201080000"));
		server.data("intro").getJSONArray("departs").put(new JSONObject().put("id", "d9").put("name", "医学院")
				.put("content", "<p>新设</p>").put("timeStamp", "20140301080000"));
		SchIntroTabActivity again = open();
		// 6 stored rows plus the one new row give 7, so the changed row cannot have arrived as an
		// extra copy.
		ListView newer = list(again, 1, R.id.listView, 7);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			titles.append(title(newer, i)).append(',');
		}
		// The old title must still be present, which shows the stored copy of row 0 was kept and
		// not overwritten by the changed title.
		assertTrue(titles.toString(), titles.indexOf("新校训") >= 0 && titles.indexOf(oldTitle + ",") >= 0);
		// 8 colleges plus the new one give 9.
		list(again, 2, R.id.listview, 9);
	}
}
