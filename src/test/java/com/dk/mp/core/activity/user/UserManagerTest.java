/*
 * Drives the static log-in calls of UserManager against a CampusServer started fresh for each
 * test. Each test checks three places: the returned Login, the values in
 * CoreSharedPreferencesHelper, and server.sessions, which maps session ids to user ids. The
 * session id is the one the app stored under idSession. setUp clears the HTTP cookies before
 * building the activity, so a session left by an earlier test cannot make checkLogin pass.
 */
package com.dk.mp.core.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dk.mp.core.R;
import com.dk.mp.core.entity.Login;
import com.dk.mp.core.entity.MpApplication;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.http.HttpClientUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import campus.CampusServer;

/** Log-in, auto log-in and log-out against the campus server, as the log-in, shortcut and settings screens call them. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
	private CampusServer server;
	private Activity activity;
	private CoreSharedPreferencesHelper prefs;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
		// clearCookies is static, so the cookie store outlives a single test; clearing it keeps a
		// previous test's session cookie out of this test's first call.
		HttpClientUtil.clearCookies();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		prefs = new CoreSharedPreferencesHelper(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The log-in flag is kept on the MpApplication rather than in preferences, so it is read
	 * through the activity's application.
	 */
	private boolean loggedIn() {
		return ((MpApplication) activity.getApplication()).isLogin();
	}

	@Test
	public void loginRightPasswordStoresUserAndKeepsSession() throws Exception {
		Login login = UserManager.login(activity, "20140001", "123456");
		assertNull(login.getError());
		assertEquals("张三", login.getUser().getNameUser());
		assertEquals("20140001", prefs.getValue("user"));
		assertEquals("123456", prefs.getUser()[1]);
		assertTrue(loggedIn());
		// the stored answer is what the user-info screen reads
		JSONObject data = new JSONObject(prefs.getValue("user_info")).getJSONObject("jsonp").getJSONObject("data");
		assertEquals("软件1班", data.getString("className"));
		// the session cookie goes with the next calls
		assertTrue(UserManager.checkLogin(activity));
		// The id the app saved under idSession must be a key the server maps to this user, so the
		// stored id is the one the server issued.
		assertEquals("20140001", server.sessions.get(prefs.getValue("idSession")));
	}

	@Test
	public void loginWrongPasswordOrNoServerFails() throws Exception {
		Login login = UserManager.login(activity, "20140001", "wrong");
		assertEquals(activity.getString(R.string.login_error), login.getError());
		// A rejected password must leave no stored user, so a later autoLogin has nothing to
		// replay.
		assertNull(prefs.getUser());
		assertFalse(loggedIn());
		assertFalse(UserManager.checkLogin(activity));

		// With the server stopped, the right password now gives server_fail instead of
		// login_error, so the two strings tell a network failure from a rejected password.
		server.stop();
		login = UserManager.login(activity, "20140001", "123456");
		assertEquals(activity.getString(R.string.server_fail), login.getError());
		assertNull(prefs.getUser());
	}

	@Test
	public void autoLoginUsesStoredUser() throws Exception {
		// With no stored user, autoLogin fails with the same login_error as a wrong password.
		assertEquals(activity.getString(R.string.login_error), UserManager.autoLogin(activity).getError());

		// setUser takes the user id, the password, an empty third value and a display name;
		// autoLogin replays the stored id and password against the server.
		prefs.setUser("20140002", "654321", "", "李四");
		Login login = UserManager.autoLogin(activity);
		assertNull(login.getError());
		assertTrue(loggedIn());
		assertTrue(server.sessions.containsValue("20140002"));
	}

	@Test
	public void loginOutEndsSession() throws Exception {
		UserManager.login(activity, "20140001", "123456");
		assertTrue(UserManager.loginOut(activity));
		assertFalse(loggedIn());
		// Logging out must also remove the session on the server, not only clear the local flag.
		// The map is empty here because this test made only one session.
		assertTrue(server.sessions.isEmpty());
		assertFalse(UserManager.checkLogin(activity));
	}
}
