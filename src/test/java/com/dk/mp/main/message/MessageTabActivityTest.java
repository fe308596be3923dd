/*
 * Starts the app, opens the message tab and keeps its unread list (tab0) and read list (tab1).
 * Pushes are delivered through PushService, and the tests check the lists, the badge on the tab
 * bar and MessageManager's stored counts. push waits until the stored unread count rises by one,
 * so a test looks at the screen only after the receiver has stored the message. rows and row skip
 * the list's header and footer rows, which is why counts subtract 2 and indices add 1. Opening,
 * marking read and deleting move rows between the two lists, and the badge must follow the unread
 * count.
 */
package com.dk.mp.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.RealTabs;
import com.dk.mp.Wait;
import com.dk.mp.framework.R;
import com.dk.mp.main.message.entity.Message;
import com.dk.mp.main.message.manager.MessageManager;
import com.dk.mp.main.tab.TabIActivity;
import com.dk.mp.splash.StartAppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import campus.CampusServer;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Local.class })
public class MessageTabActivityTest {
	private CampusServer server;
	private Application app;
	private TabIActivity tabs;
	private Activity unread;
	private Activity read;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
		JPushInterface.pushDays = null; // push on at all times, whatever push time another test set
		app = RuntimeEnvironment.getApplication();
		tabs = (TabIActivity) StartAppTest.open(StartAppTest.start());
		tabs.findViewById(R.id.message).performClick();
		ActivityGroup messages = (ActivityGroup) tabs.getLocalActivityManager().getActivity("message");
		unread = messages.getLocalActivityManager().getActivity("tab0");
		read = messages.getLocalActivityManager().getActivity("tab1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pushesAppearInTheUnreadListAndTheBadge() throws Exception {
		// With no messages, the unread tip is shown and the badge is hidden; the read list shows
		// its own tip too.
		Wait.until(() -> unread.findViewById(R.id.tip1).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, badge().getVisibility());
		assertEquals(View.VISIBLE, read.findViewById(R.id.tip2).getVisibility());

		push("放假通知", "五一放假三天");
		push("考试安排", "<b>期末考试</b>下周开始");
		// The list reloads by itself after each push, so the test waits for both rows rather than
		// for a fixed time.
		Wait.until(() -> rows(unread, R.id.listView1) == 2);
		assertEquals("2", badge().getText().toString());
		assertEquals(View.VISIBLE, badge().getVisibility());
		assertEquals(View.GONE, unread.findViewById(R.id.tip1).getVisibility());
		// Newest first: the second push is at the top.
		assertEquals("考试安排", row(unread, R.id.listView1, 0).getName());
	}

	@Test
	public void openingAMessageShowsItAndMovesItToTheReadList() throws Exception {
		push("放假通知", "五一放假三天");
		Wait.until(() -> rows(unread, R.id.listView1) == 1);
		ListView list = (ListView) unread.findViewById(R.id.listView1);
		// Position 1 is the only message, since position 0 is the header.
		list.performItemClick(null, 1, 0);
		Activity detail = StartAppTest.open(StartAppTest.lastStarted());
		Wait.until(() -> ((TextView) detail.findViewById(R.id.txt_content)).length() > 0);
		assertEquals("放假通知", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals("五一放假三天", ((TextView) detail.findViewById(R.id.txt_content)).getText().toString());
		// a key other than back, such as volume, leaves the message open
		detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(detail.isFinishing());

		// Opening marks the message read, so it moves to the read list, and the empty unread list
		// shows its tip again.
		Wait.until(() -> rows(read, R.id.listView2) == 1 && unread.findViewById(R.id.tip1).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, badge().getVisibility());
	}

	@Test
	public void selectModeMarksReadAndDeletesSeveral() throws Exception {
		push("一", "1");
		push("二", "2");
		push("三", "3");
		Wait.until(() -> rows(unread, R.id.listView1) == 3);
		ListView list = (ListView) unread.findViewById(R.id.listView1);
		// A long press enters select mode, which shows the bot1 action bar.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		assertEquals(View.VISIBLE, unread.findViewById(R.id.bot1).getVisibility());
		// select takes zero-based message indices. Newest first, 0 and 1 are 三 and 二, which leaves
		// 一 unread.
		select(list, 0);
		select(list, 1);
		// Marking the selection read leaves select mode and removes both rows at once.
		unread.findViewById(R.id.toread_noread).performClick();
		assertEquals(View.GONE, unread.findViewById(R.id.bot1).getVisibility());
		assertEquals(1, rows(unread, R.id.listView1));
		assertEquals("一", row(unread, R.id.listView1, 0).getName());
		Wait.until(() -> "1".equals(badge().getText().toString()));
		// With null as the second argument the call returns the two messages just marked read.
		assertEquals(2, MessageManager.getMessageListByRead(app, null).size());

		// the read tab starts anew when it is chosen
		ActivityGroup messages = (ActivityGroup) tabs.getLocalActivityManager().getActivity("message");
		((android.view.ViewGroup) messages.findViewById(com.dk.mp.core.R.id.items)).getChildAt(1).performClick();
		// The activity kept in read since setUp has been replaced, so it is looked up again.
		read = messages.getLocalActivityManager().getActivity("tab1");
		Wait.until(() -> rows(read, R.id.listView2) == 2);

		ListView history = (ListView) read.findViewById(R.id.listView2);
		history.getOnItemLongClickListener().onItemLongClick(history, null, 1, 0);
		// all_read selects every row, so delete_read removes both; the one unread message is
		// untouched.
		read.findViewById(R.id.all_read).performClick();
		read.findViewById(R.id.delete_read).performClick();
		assertEquals(0, MessageManager.getMessageListByRead(app, null).size());
		assertEquals(View.GONE, read.findViewById(R.id.bot2).getVisibility());
		assertEquals(1, MessageManager.getCountOfNotRead(app));
	}

	@Test
	public void anOpenedNotificationShowsItsStoredMessageAndLeavesNoUnreadCopy() throws Exception {
		// notify returns the id that open needs to reopen the same notification. Its text here is
		// a url, which the detail must show as a web page.
		int id = PushService.notify(app, "讲座通知", "http://127.0.0.1:18080/web/bus.html", "{}");
		Wait.until(() -> "1".equals(badge().getText().toString()));
		PushService.open(app, id, "讲座通知", "http://127.0.0.1:18080/web/bus.html", "{}");
		// The test waits until open has started an activity before reading it.
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = StartAppTest.lastStarted();
		assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
		Activity detail = StartAppTest.open(intent);
		Wait.until(() -> detail.findViewById(R.id.web_content).getVisibility() == View.VISIBLE);
		assertEquals("讲座通知", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		// The url text is loaded into the web view rather than shown as plain text.
		assertEquals("http://127.0.0.1:18080/web/bus.html", shadowOf((android.webkit.WebView) detail.findViewById(R.id.web_content)).getLastLoadedUrl());

		// the one row stored on arrival is the one read: no unread copy is left
		Wait.until(() -> badge().getVisibility() == View.GONE);
		assertEquals(0, MessageManager.getCountOfNotRead(app));
		assertEquals(1, MessageManager.getMessageListByRead(app, null).size());
	}

	@Test
	public void theUnreadListPagesPast20() throws Exception {
		// 25 pushes exceed one page of 20, so the list needs a second page.
		for (int i = 0; i < 25; i++) {
			push("消息" + i, "内容" + i);
		}
		Thread.sleep(300); // lets the list reloads the last pushes started finish before paging on
		Wait.until(() -> rows(unread, R.id.listView1) == 20);
		ListView list = (ListView) unread.findViewById(R.id.listView1);
		View more = list.findViewById(R.id.xlistview_footer_content);
		// With 5 messages not yet shown, the load-more footer must be visible.
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Wait.until(() -> rows(unread, R.id.listView1) == 25);
		// Oldest last: the first push ends up at index 24 of 25.
		assertEquals("消息0", row(unread, R.id.listView1, 24).getName());
		// The badge counts every unread message, not only the ones on screen.
		assertEquals("25", badge().getText().toString());
	}

	/** Delivers a push through the JPush stand-in and waits until the receiver has stored it. */
	private void push(String title, String text) throws Exception {
		// The count is read before notifying, so the wait ends only when this message has been
		// stored.
		final int count = MessageManager.getCountOfNotRead(app);
		// Each push is made at least 2 ms after the one before.
		Thread.sleep(2);
		PushService.notify(app, title, text, "{}");
		Wait.until(() -> MessageManager.getCountOfNotRead(app) == count + 1);
	}

	private void select(ListView list, int index) {
		// The adapter position is index + 1 because of the header; the row view built by the
		// adapter is passed as the clicked view.
		list.performItemClick(list.getAdapter().getView(index + 1, null, list), index + 1, index);
	}

	private TextView badge() {
		return (TextView) tabs.findViewById(R.id.message_count);
	}

	private static int rows(Activity a, int list) {
		ListAdapter adapter = ((ListView) a.findViewById(list)).getAdapter();
		// A hidden list counts as 0, as when the empty tip replaces it. Otherwise the header and
		// footer are subtracted, so 22 adapter rows are 20 messages.
		return adapter == null || a.findViewById(list).getVisibility() != View.VISIBLE ? 0
				: adapter.getCount() - 2;
	}

	private static Message row(Activity a, int list, int index) {
		// Message index 0 sits at adapter position 1, after the header.
		return (Message) ((ListView) a.findViewById(list)).getAdapter().getItem(index + 1);
	}
}
