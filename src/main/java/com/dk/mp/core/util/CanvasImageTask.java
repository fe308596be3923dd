/*
 * Downloads a bitmap on a background thread from the address stored in an ImageView's tag and
 * shows it when the download ends. The view and address are kept in fields between the two steps,
 * so each task instance serves one view.
 */
package com.dk.mp.core.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * 加载图片: 地址在ImageView的tag中
 */
public class CanvasImageTask extends AsyncTask<ImageView, Void, Bitmap> {
	private ImageView view;
	private String url;

	@Override
	protected Bitmap doInBackground(ImageView... views) {
		view = views[0];
		// String.valueOf turns a null tag into "null", so the URL fails, the error is logged and
		// null is returned.
		url = String.valueOf(view.getTag());
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(30000);
			InputStream in = c.getInputStream();
			try {
				// decodeStream yields null for data that is not an image, and then the view is
				// left unchanged.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				c.disconnect();
			}
		} catch (Exception e) {
			Logger.error("CanvasImageTask " + url, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// The view may have been given another address meanwhile.
		if (bitmap != null && url.equals(String.valueOf(view.getTag()))) {
			view.setImageBitmap(bitmap);
		}
	}
}
