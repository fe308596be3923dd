/*
 * Small string helpers: empty checks, dip to pixel conversion, file name from URL, and HTML to
 * plain text.
 */
package com.dk.mp.core.util;

import android.content.Context;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isNotEmpty(String s) {
		// A string of only spaces counts as not empty.
		return s != null && s.length() > 0;
	}

	/** null 转为 "" */
	public static String checkEmpty(String s) {
		return s == null ? "" : s;
	}

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 rounds to nearest: 3 dip at density 1.5 gives 4.5 plus 0.5, so 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 地址中的文件名 */
	public static String filterPath(String url) {
		if (url == null) {
			return "";
		}
		String s = url;
		int q = s.indexOf('?');
		if (q >= 0) {
			s = s.substring(0, q);
		}
		return s.substring(s.lastIndexOf('/') + 1);
	}

	/** 去掉html标签 */
	public static String operateHtmlStr(String html) {
		if (html == null) {
			return "";
		}
		// Line breaks become newlines before the tags are stripped; "&amp;" is replaced last, so
		// "&amp;lt;" ends as "&lt;", not "<".
		return html.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "").replace("&nbsp;", " ")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}
}
