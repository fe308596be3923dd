/*
 * Lets the image loader fetch addresses that have no scheme by treating them as paths on the
 * server at rootUrl.
 */
package com.dk.mp.core.util;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

import com.dk.mp.core.R;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * 图片下载: 相对地址按服务器地址(rootUrl)下载
 */
public class ExtendedImageDownloader extends BaseImageDownloader {

	public ExtendedImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
		String uri = imageUri;
		// Leading slashes are stripped so the join makes no double slash: "/img/a.png" becomes
		// rootUrl plus "img/a.png".
		while (uri.startsWith("/")) {
			uri = uri.substring(1);
		}
		return getStreamFromNetwork(context.getString(R.string.rootUrl) + uri, extra);
	}
}
