/*
 * Exercises the yellow pages list, its search screen and the dial Intents both of them send, all
 * against a CampusServer. The list fills its first page soon after opening and runs an update from
 * the server later. It loads the next page from a footer click and adds those rows on the main
 * thread. The list's adapter counts a header at position 0 and a footer at the end. Every expected
 * count is therefore the number of entries plus 2, and the first data row sits at position 1.
 */
package com.dk.mp.apps.yellowpage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.Wait;
import com.dk.mp.apps.yellowpage.entity.PhoneNum;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.view.listview.XListView;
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
import org.robolectric.shadows.ShadowToast;

import campus.CampusServer;

@RunWith(RobolectricTestRunner.class)
public class YellowPageActivityTest {
	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the yellow pages as the app grid does (id 900000) and waits for the first page (rows with header and footer). */
	private YellowPageActivity open(final int rows) throws Exception {
		Activity caller = Robolectric.setupActivity(Activity.class);
		new AppUtil(caller).startActivity("900000");
		Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
		final YellowPageActivity a = Robolectric.buildActivity(YellowPageActivity.class, intent).setup().get();
		final XListView list = (XListView) a.findViewById(R.id.listView);
		// At least, not exactly: the later update may already have added rows by the time the wait
		// checks.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
		return a;
	}

	@Test
	public void listUpdatesLoadsMoreAndDialsTheTappedRow() throws Exception {
		final YellowPageActivity a = open(22);
		final XListView list = (XListView) a.findViewById(R.id.listView);
		// 20 rows between the list's header and footer, newest first
		assertEquals(22, list.getAdapter().getCount());
		// Position 1 is the first entry, because position 0 is the list's header.
		assertEquals("校车调度室", row(list, 1).getName());
		// a new entry on the server arrives with the update that follows the first load
		server.data("yellowpage").getJSONArray("list").put(new JSONObject().put("id", "yp99")
				.put("name", "新生报到处").put("tel", "027-87659999").put("time", "20140601080000"));
		// The update comes some seconds after opening, hence the 15000 ms limit; the new entry
		// shows at the top because the list is newest first.
		Wait.until(() -> "新生报到处".equals(row(list, 1).getName()), 15000);
		// load more: the rest of the 26 entries, added on the main thread as they are shown
		Wait.workers(() -> a.findViewById(R.id.xlistview_footer_content).performClick());
		assertEquals(22, list.getAdapter().getCount());
		// 28 counts header and footer, so 26 entries are shown: positions 1 to 26.
		Wait.until(() -> list.getAdapter().getCount() == 28);

		// a tap dials the number the tapped row shows
		list.layout(0, 0, 480, 2000);
		View row = list.getChildAt(3);
		String shown = ((TextView) row.findViewById(R.id.num)).getText().toString();
		list.performItemClick(row, 3, 3);
		Intent dial = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number is taken from the row's own view, so the dial must use what the row displays.
		assertEquals("tel:" + shown, dial.getDataString());
		// the last row too
		list.performItemClick(null, 26, 26);
		assertEquals("tel:" + row(list, 26).getNum(),
				Shadows.shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void searchFindsStoredEntriesByNameOrNumber() throws Exception {
		final YellowPageActivity a = open(22);
		a.findViewById(R.id.query).performClick();
		Intent intent = Shadows.shadowOf(a).getNextStartedActivity();
		final YellowPageSearchActivity s = Robolectric.buildActivity(YellowPageSearchActivity.class, intent).setup().get();
		final ListView list = (ListView) s.findViewById(R.id.listView);
		TextView key = (TextView) s.findViewById(R.id.search_Keywords);
		View search = s.findViewById(R.id.button_search);

		// an empty key only asks for one
		search.performClick();
		assertEquals(s.getString(R.string.searchHint), ShadowToast.getTextOfLatestToast());
		// The adapter stays null, showing that an empty key starts no search at all.
		assertEquals(null, list.getAdapter());

		key.setText("图书");
		search.performClick();
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// A name search returns the single matching entry, and tapping it dials that entry's
		// number.
		assertEquals("027-87651071", row(list, 0).getNum());
		list.performItemClick(null, 0, 0);
		assertEquals("tel:027-87651071", Shadows.shadowOf(s).getNextStartedActivity().getDataString());

		key.setText("8765105");
		search.performClick();
		// A partial number matches 2 entries, so numbers are matched by substring and not only in
		// full.
		Wait.until(() -> list.getAdapter().getCount() == 2);

		key.setText("没有这个部门");
		search.performClick();
		final View none = s.findViewById(R.id.txt);
		Wait.until(() -> none.getVisibility() == View.VISIBLE);
		// With no result the list is hidden and the empty text shown in its place.
		assertEquals(View.GONE, list.getVisibility());
		// the list's update runs five seconds after it opened
		final View spinner = a.findViewById(R.id.oahprogressbar);
		// Waits up to 15000 ms for the opening screen's delayed update to finish, shown by its
		// spinner going to GONE.
		Wait.until(() -> spinner.getVisibility() == View.GONE, 15000);
	}

	@Test
	public void theEmptyTextGoesWhenTheUpdateBringsEntries() throws Exception {
		// The full array is kept aside and replaced by an empty one, so the first load sees no
		// entries.
		JSONArray entries = server.data("yellowpage").getJSONArray("list");
		server.data("yellowpage").put("list", new JSONArray());
		// 2 rows are only the header and footer, with no entries between them.
		YellowPageActivity a = open(2);
		final View none = a.findViewById(R.id.txt);
		assertEquals(View.VISIBLE, none.getVisibility());
		// Putting the entries back before the update runs means the update brings all 20, giving
		// 22 rows.
		server.data("yellowpage").put("list", entries);
		final XListView list = (XListView) a.findViewById(R.id.listView);
		Wait.until(() -> list.getAdapter().getCount() == 22, 15000);
		assertEquals(View.GONE, none.getVisibility());
	}

	private static PhoneNum row(ListView list, int position) {
		return (PhoneNum) list.getAdapter().getItem(position);
	}
}
