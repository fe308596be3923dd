/*
 * Loads images through the Universal Image Loader and keeps its own SD card cache of downloaded
 * images. The own cache names a file by the decimal hashCode of its URL, such as "-123", in
 * Constants.CACHE_PATH; getImagePath checks that cache first and the loader's disc cache second.
 */
package com.dk.mp.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.widget.ImageView;

import com.dk.mp.framework.R;
import com.dk.mp.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片工具
 */
public class ImageUtil {

	/** 异步加载网络图片 */
	public static void setImageView(Context context, ImageView view, String url, int loadingRes, int failRes) {
		// Shows loadingRes while loading, and failRes for an empty address or a failed load;
		// results are cached in memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(loadingRes)
				.showImageForEmptyUri(failRes).showImageOnFail(failRes).cacheInMemory().cacheOnDisc().build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/** 图片名对应的drawable，没有时为默认图标 */
	public static int getResource(Context context, String name) {
		// getIdentifier returns 0 for an unknown name, so a null or unknown name gets the default
		// drawable.
		int id = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? R.drawable.app_defualt : id;
	}

	/** 已缓存的图片文件路径，没有时为null */
	public static String getImagePath(Context context, String url) {
		if (!StringUtils.isNotEmpty(url)) {
			return null;
		}
		// Two URLs with the same hashCode share one cache file.
		File f = cacheFile(Constants.CACHE_PATH, url.hashCode() + "");
		if (f.exists()) {
			return f.getAbsolutePath();
		}
		if (ImageLoader.getInstance().isInited()) {
			f = ImageLoader.getInstance().getDiscCache().get(url);
			if (f != null && f.exists()) {
				return f.getAbsolutePath();
			}
		}
		return null;
	}

	/** 图片在sd卡缓存中的地址；还没有缓存时为网络地址 */
	public static String getImageSdcardPath(Context context, String dir, String name, String url) {
		File f = cacheFile(dir, name);
		return f.exists() ? "file://" + f.getAbsolutePath() : url;
	}

	public static String getImageSdcardPath(Context context, String url) {
		return getImageSdcardPath(context, Constants.CACHE_PATH, url.hashCode() + "", url);
	}

	/** 下载图片到sd卡缓存 */
	public static void downloadCache(String url) throws Exception {
		// An existing cached file is never downloaded again.
		File f = cacheFile(Constants.CACHE_PATH, url.hashCode() + "");
		if (f.exists()) {
			return;
		}
		f.getParentFile().mkdirs();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(30000);
		// Writing to a temporary file and renaming it keeps a half-downloaded image out of the
		// cache name that the exists checks look for.
		File tmp = new File(f.getPath() + ".tmp");
		InputStream in = c.getInputStream();
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
		} finally {
			out.close();
			in.close();
			c.disconnect();
		}
		tmp.renameTo(f);
	}

	private static File cacheFile(String dir, String name) {
		return new File(dir, name);
	}
}
