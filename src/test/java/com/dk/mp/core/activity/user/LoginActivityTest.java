/*
 * Covers log-in and the user info screen against a CampusServer. LoginActivity checks its input
 * and reports a wrong password. On success it stores the user and opens the main tabs. It also
 * stores that user's app list and sets the push tag. UserInfoActivity then shows the cached
 * profile, and its nickname dialog keeps a name only once the server accepts it. Logging in as a
 * different user first asks for confirmation and then replaces the stored app list. These steps
 * share the stored user and its preferences, so their order in the second test matters.
 */
package com.dk.mp.core.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.mp.Wait;
import com.dk.mp.core.R;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.http.HttpClientUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import campus.CampusServer;

/** The log-in screen as home's login button opens it, and the user-info screen reading what it stored. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
		// Cookies are cleared so that no session from an earlier test carries into this one.
		HttpClientUtil.clearCookies();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private LoginActivity open() {
		// The "from" extra set to "main" is how home's login button opens the screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("from", "main");
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void login(LoginActivity a, String uid, String psw) {
		((EditText) a.findViewById(R.id.uid)).setText(uid);
		((EditText) a.findViewById(R.id.psw)).setText(psw);
		a.findViewById(R.id.ok).performClick();
	}

	@Test
	public void emptyFieldsAndWrongPasswordShowTheirMessages() throws Exception {
		final LoginActivity a = open();
		// A user id of a single space counts as empty, so the input is trimmed before it is
		// checked.
		login(a, " ", "");
		assertEquals(a.getString(R.string.nullInputLabel), ShadowToast.getTextOfLatestToast());
		login(a, "20140001", "bad");
		Wait.until(() -> a.getString(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));
		// A failed log-in stores no user.
		assertNull(new CoreSharedPreferencesHelper(a).getUser());
	}

	@Test
	public void rightPasswordStoresTheUserOpensTheTabsAndFillsUserInfo() throws Exception {
		final LoginActivity a = open();
		login(a, "20140001", "123456");
		Wait.until(() -> a.isFinishing());
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals("com.dk.mp.main.tab.TabIActivity", next.getComponent().getClassName());
		// getUser returns the user id at index 0 and the password at index 1.
		assertEquals("123456", new CoreSharedPreferencesHelper(a).getUser()[1]);
		// a new user: the user's own app list is stored, and the push tag is set
		assertNotNull(new AppDBHelper(a).getAppById("60000"));
		Wait.until(() -> "Set tag and alias success".equals(ShadowToast.getTextOfLatestToast()));

		// the fields come prefilled next time
		LoginActivity again = open();
		assertEquals("20140001", ((EditText) again.findViewById(R.id.uid)).getText().toString());

		// settings opens the user info with no extras; it shows the cached answer
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		Wait.until(() -> "张三".equals(((TextView) info.findViewById(R.id.userName)).getText().toString()));
		assertEquals("软件1班", ((TextView) info.findViewById(R.id.banji)).getText().toString());
		assertEquals("13800000001", ((TextView) info.findViewById(R.id.dianhua)).getText().toString());

		// the nickname dialog: the first name is refused as taken, the second is kept
		info.findViewById(R.id.userName).performClick();
		Dialog nick = ShadowDialog.getLatestDialog();
		((EditText) nick.findViewById(R.id.text)).setText("小张");
		nick.findViewById(R.id.ok).performClick();
		assertEquals("该昵称已被占用", ShadowToast.getTextOfLatestToast());
		// The same text is sent again unchanged: the first try is refused as taken and the second
		// is accepted. The new name then shows on screen and is stored under "nick".
		nick.findViewById(R.id.ok).performClick();
		assertEquals("小张", ((TextView) info.findViewById(R.id.userName)).getText().toString());
		assertEquals("小张", new CoreSharedPreferencesHelper(info).getValue("nick"));
		assertFalse(nick.isShowing());

		// a different user is confirmed first, and gets that user's app list
		final LoginActivity other = open();
		login(other, "20140002", "654321");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(other.getString(R.string.newUser), ((TextView) confirm.findViewById(R.id.content)).getText().toString());
		// Only after the newUser confirmation is accepted does the log-in go on to finish the
		// screen.
		confirm.findViewById(R.id.ok).performClick();
		Wait.until(() -> other.isFinishing());
		assertEquals("20140002", new CoreSharedPreferencesHelper(other).getUser()[0]);
		assertNull(new AppDBHelper(other).getAppById("60000"));
	}
}
