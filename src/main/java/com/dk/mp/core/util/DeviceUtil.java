/*
 * Device helpers around Android system services: network state, installed-package lookups and
 * version checks, the screen width, and a share chooser. Package lookups all go through
 * getPackageInfo, which turns a lookup failure into null.
 */
package com.dk.mp.core.util;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * 设备工具
 */
public class DeviceUtil {

	/** 网络是否可用 */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static PackageInfo getPackageInfo(Context context, String pkg) {
		try {
			// A package that is not installed throws NameNotFoundException, which becomes null
			// here.
			return context.getPackageManager().getPackageInfo(pkg, 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** 应用是否已安装 */
	public static boolean checkApk(Context context, String pkg) {
		return StringUtils.isNotEmpty(pkg) && getPackageInfo(context, pkg) != null;
	}

	/** 已安装且服务器版本号高于已安装的 */
	public static boolean checkApkUpdate(Context context, String pkg, String codeVersion) {
		PackageInfo info = StringUtils.isNotEmpty(pkg) ? getPackageInfo(context, pkg) : null;
		try {
			// Example: codeVersion " 12 " against installed versionCode 11 gives true; a null or
			// non-integer codeVersion throws and gives false.
			return info != null && Integer.parseInt(codeVersion.trim()) > info.versionCode;
		} catch (Exception e) {
			return false;
		}
	}

	public static String getPackage(Context context) {
		return context.getPackageName();
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		return info == null ? "" : info.versionName;
	}

	/** 访问方式: 平台与版本 */
	public static String getVisitMode(Context context) {
		// Gives "android", the platform release and this app's version name, separated by spaces.
		return "android " + android.os.Build.VERSION.RELEASE + " " + getVersionName(context);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 分享: 有缓存图片时附带图片 */
	public static void share(Context context, String title, String content, String imageUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The image is attached only when a cached file exists locally; otherwise the share stays
		// plain text.
		String path = ImageUtil.getImagePath(context, imageUrl);
		if (path != null && new File(path).exists()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		Intent chooser = Intent.createChooser(intent, title);
		// NEW_TASK lets a Context that is not an Activity start the chooser.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
