/*
 * Exercises the news channels screen, a tab host whose child list activities live in a
 * LocalActivityManager under ids tab0, tab1 and so on. Each child lists one channel in pages of
 * 20. The server's news array is edited between steps to drive load-more and pull-to-refresh,
 * first with one new row and then with more than a page. The last step is the offline case, where
 * the stored rows must be shown without any request. Helpers read rows through the XListView's
 * wrapped adapter, so header and footer rows are never counted.
 */
package com.dk.mp.apps.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import com.dk.mp.apps.news.entity.News;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.framework.R;

import campus.CampusServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTabs.Local.class)
public class NewsTabActivityTest {
	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The news channels as the apps tab opens them: AppUtil with the app id 100000. */
	private NewsTabActivity open() throws Exception {
		Activity home = Robolectric.setupActivity(Activity.class);
		new AppUtil(home).startActivity("100000");
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsTabActivity.class.getName(), intent.getComponent().getClassName());
		final NewsTabActivity tab = Robolectric.buildActivity(NewsTabActivity.class, intent).setup().get();
		final LinearLayout items = (LinearLayout) tab.findViewById(R.id.items);
		// The three channel labels appear once the channel list has arrived asynchronously; only
		// the first and third labels are checked by text.
		Wait.until(() -> items.getChildCount() == 3);
		assertEquals("学校新闻", ((TextView) items.getChildAt(0)).getText().toString());
		assertEquals("媒体聚焦", ((TextView) items.getChildAt(2)).getText().toString());
		return tab;
	}

	/** The list of a channel, once its first page is shown. */
	private static XListView channel(NewsTabActivity tab, int i, final int rows) throws Exception {
		// Each channel's activity is registered under "tab" plus its index, so channel 0 is
		// "tab0".
		final XListView lv = (XListView) tab.getLocalActivityManager().getActivity("tab" + i).findViewById(R.id.listView);
		// Both conditions are needed because the adapter is set before the first page of rows has
		// been added.
		Wait.until(() -> lv.getAdapter() != null && rows(lv).getCount() == rows);
		return lv;
	}

	private static ListAdapter rows(XListView lv) {
		// The XListView wraps the real adapter with its header and footer; positions passed to
		// this adapter are data positions.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** A row of the channel (type) as the server keeps it. */
	private static JSONObject news(String id, String type, String name, String publishTime, String loadTime) throws Exception {
		// loadTime uses the yyyyMMddHHmmss form while publishTime is display text. The image
		// fields are left empty.
		return new JSONObject().put("id", id).put("type", type).put("name", name).put("author", "宣传部").put("publishTime", publishTime)
				.put("loadTime", loadTime).put("desc", name).put("image", "").put("content", "<p>" + name + "</p>")
				.put("imageList", new org.json.JSONArray());
	}

	private static String title(XListView lv, int i) {
		return ((TextView) rows(lv).getView(i, null, lv).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void channelsPageRefreshAndOpen() throws Exception {
		NewsTabActivity tab = open();
		XListView school = channel(tab, 0, 20);
		assertEquals("学校新闻：校友返校第24期", title(school, 0));
		assertTrue(title(channel(tab, 2, 20), 0).startsWith("媒体聚焦："));

		// load more: the 4 older rows of the channel, added on the main thread as they are shown
		Wait.workers(() -> school.findViewById(R.id.xlistview_footer_content).performClick());
		// Right after the workers finish the count is still 20, because the four older rows are
		// only added by a later main-thread step.
		assertEquals(20, rows(school).getCount());
		Wait.until(() -> rows(school).getCount() == 24);
		assertEquals("学校新闻：校运会第1期", title(school, 23));

		// a row published since: pulling down puts it on top
		server.data("news").getJSONArray("news").put(news("n125", "1", "学校新闻：新学期开学", "2014年06月01日 09:00", "20140601090000"));
		((NewsListActivity) tab.getLocalActivityManager().getActivity("tab0")).onRefresh();
		Wait.until(() -> rows(school).getCount() == 25);
		assertEquals("学校新闻：新学期开学", title(school, 0));

		// a tap opens the detail of that row
		school.performItemClick(school, 1, 0);
		// The tap at list position 1 hits the first data row because the XListView header takes
		// position 0, so the started detail is for n125.
		Intent detail = shadowOf(tab.getLocalActivityManager().getActivity("tab0")).getNextStartedActivity();
		assertEquals("n125", detail.getStringExtra("id"));
		assertEquals("news", detail.getStringExtra("from"));
		final NewsDetailActivity d = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
		Wait.until(() -> "学校新闻：新学期开学".equals(((TextView) d.findViewById(R.id.name)).getText().toString()));

		// more than a page published since: the channel's rows are replaced by the newest page
		for (int i = 10; i <= 30; i++) {
			// Twenty-one new rows (快讯10 to 快讯30) are more than one page of 20. The refresh
			// therefore replaces the channel with the newest page, 快讯30 down to 快讯11.
			server.data("news").getJSONArray("news").put(news("n2" + i, "1", "学校新闻：快讯" + i, "2014年06月" + i + "日 09:00", "201406" + i + "090000"));
		}
		((NewsListActivity) tab.getLocalActivityManager().getActivity("tab0")).onRefresh();
		Wait.until(() -> rows(school).getCount() == 20);
		assertEquals("学校新闻：快讯30", title(school, 0));

		// offline: the stored channels and rows (the older ones were dropped with the refresh), and no request
		ConnectivityManager cm = (ConnectivityManager) d.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screens fall back to what is stored; the server call count
		// taken next must stay unchanged.
		shadowOf(cm).setActiveNetworkInfo(null);
		int calls = server.calls.size();
		XListView stored = channel(open(), 0, 20);
		assertEquals("学校新闻：快讯30", title(stored, 0));
		assertEquals("学校新闻：快讯11", title(stored, 19));
		assertEquals(calls, server.calls.size());
	}

	@Test
	public void rowsOfTheSameDayPagePastThirtyTwo() throws Exception {
		// 36 rows of the first channel, published on two days in turn
		org.json.JSONArray rows = new org.json.JSONArray();
		for (int i = 10; i < 46; i++) {
			// Publish days alternate: even i gives day 01 and odd i gives day 02, 18 rows of each.
			// loadTime rises with i within one hour; for example, i = 10 gives 20140501091000.
			rows.put(news("n5" + i, "1", "学校新闻：简讯" + i, "2014年05月0" + (1 + i % 2) + "日 09:00", "2014050109" + i + "00"));
		}
		server.data("news").put("news", rows);
		XListView school = channel(open(), 0, 20);
		school.findViewById(R.id.xlistview_footer_content).performClick();
		// Twenty rows on the first page plus sixteen from a single load more give all 36.
		Wait.until(() -> rows(school).getCount() == 36);
		// Data positions 17 and 18 are the boundary between the 18 rows of day 02 and the 18 of
		// day 01.
		assertEquals("2014年05月02日 09:00", ((News) rows(school).getItem(17)).getPublishTime());
		assertEquals("2014年05月01日 09:00", ((News) rows(school).getItem(18)).getPublishTime());
	}
}
