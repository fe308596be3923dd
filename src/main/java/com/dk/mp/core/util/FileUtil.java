/*
 * Downloads install packages to a path, reporting progress to an optional Handler, and deletes old
 * cache and download files by age. The download writes to a ".tmp" file first and renames it into
 * place only when it is complete.
 */
package com.dk.mp.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;

import com.dk.mp.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 文件工具
 */
public class FileUtil {

	/** 下载安装包到 destPath */
	public static boolean downApk(String url, String destPath) {
		return downApk(url, destPath, null);
	}

	/** 下载安装包到 destPath，progress 不为空时收到进度消息: what 0，arg1 为百分比 */
	public static boolean downApk(String url, String destPath, Handler progress) {
		File dest = new File(destPath);
		// The partial download lives here, so destPath never holds a half-written file.
		File tmp = new File(destPath + ".tmp");
		try {
			dest.getParentFile().mkdirs();
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(60000);
			// A non-200 reply ends the download before any file is created.
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				c.disconnect();
				return false;
			}
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] b = new byte[8192];
				int n;
				// getContentLength is -1 when the length is unknown, and then no progress messages
				// are sent.
				long done = 0, total = c.getContentLength();
				while ((n = in.read(b)) > 0) {
					out.write(b, 0, n);
					done += n;
					if (progress != null && total > 0) {
						// Example: 4096 of 8192 bytes done gives arg1 50.
						progress.obtainMessage(0, (int) (done * 100 / total), 0).sendToTarget();
					}
				}
			} finally {
				out.close();
				in.close();
				c.disconnect();
			}
			// The result is whether the rename succeeded.
			return tmp.renameTo(dest);
		} catch (Exception e) {
			Logger.error("downApk " + url, e);
			// Any failure removes the partial file and returns false.
			tmp.delete();
			return false;
		}
	}

	/** 清除 days 天以前的缓存，0为全部 */
	public static void delete(int days) {
		// The 24L makes the arithmetic long: 7 days gives 604800000 ms, which would overflow int
		// for large day counts.
		long before = System.currentTimeMillis() - days * 24L * 3600 * 1000;
		delete(new File(Constants.CACHE_PATH), before);
		delete(new File(CoreConstants.DOWNLOADPATH), before);
		if (days == 0 && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
		}
	}

	private static void delete(File dir, long before) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				delete(f, before);
			} else if (f.lastModified() <= before) {
				f.delete();
			}
		}
	}
}
