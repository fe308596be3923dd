/*
 * Checks push tags and aliases against a character pattern and reports whether a network
 * connection is active.
 */
package com.dk.mp.core.util;

import java.util.regex.Pattern;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 推送工具
 */
public class PushUtil {
	/** 标签与别名: 字母、数字、下划线、汉字 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");

	public static boolean isValidTagAndAlias(String s) {
		// A null argument throws NullPointerException from matcher.
		return TAG_ALIAS.matcher(s).matches();
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
