/*
 * Keeps the logged-in user and session data in one private SharedPreferences file. getUser reads
 * the four user keys that setUser writes together, and cleanUser removes them with the session
 * keys. Every write is committed before the method returns.
 */
package com.dk.mp.core.sqlite;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 公共配置项: 登录用户、会话等。登录期间 "user" 为用户id
 */
public class CoreSharedPreferencesHelper {
	private static final String PREFS_NAME = "com.dk.mp.core";
	private final SharedPreferences settings;

	public CoreSharedPreferencesHelper(Context context) {
		settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getValue(String key) {
		// Returns null for a key that was never set or was removed.
		return settings.getString(key, null);
	}

	public void setValue(String key, String value) {
		// commit writes synchronously, so a value read right after this call is already stored.
		settings.edit().putString(key, value).commit();
	}

	/** 登录用户 {用户id, 密码, 头像, 姓名}，未登录为null */
	public String[] getUser() {
		String user = getValue("user");
		// Only the "user" key decides whether anyone is logged in; the other three entries may
		// still be null.
		if (user == null) {
			return null;
		}
		return new String[] { user, getValue("psw"), getValue("photo"), getValue("nameUser") };
	}

	public void setUser(String idUser, String psw, String photo, String nameUser) {
		// One editor writes all four keys in a single commit, so they change together.
		settings.edit().putString("user", idUser).putString("psw", psw).putString("photo", photo)
				.putString("nameUser", nameUser).commit();
	}

	public void setIdSession(String idSession) {
		setValue("idSession", idSession);
	}

	public void cleanUser() {
		// Besides the four user keys, this also drops "idSession" and "user_info".
		settings.edit().remove("user").remove("psw").remove("photo").remove("nameUser").remove("idSession")
				.remove("user_info").commit();
	}
}
