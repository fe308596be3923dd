package com.dk.mp.core.util;

import android.os.Environment;

/**
 * 公共常量
 */
public class CoreConstants {
	/** 下载目录 */
	public static final String DOWNLOADPATH = Environment.getExternalStorageDirectory() + "/hbzy/download/";
	/** 应用图片 */
	public static final String APKIMAGE = Environment.getExternalStorageDirectory() + "/hbzy/apk.png";
}
