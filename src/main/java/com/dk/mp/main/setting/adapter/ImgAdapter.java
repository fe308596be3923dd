/*
 * Supplies Gallery cells from a list of image address strings. Each position gets a new ImageView
 * with a default picture, frame background and fixed 160×250 dp size. The address plus "&w=160" is
 * stored as the view's tag before a CanvasImageTask is started on the view.
 */
package com.dk.mp.main.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dk.mp.core.util.CanvasImageTask;
import com.dk.mp.core.util.Logger;
import com.dk.mp.framework.R;

import java.util.List;

public class ImgAdapter extends BaseAdapter {
	private Context mContext;
	private float mDensity;
	private List<String> list;

	public ImgAdapter(Context cnt,List<String> list) {
		this.mContext = cnt;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Always 0, and getItem always null; only getView uses the position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read on every call so the dp sizes below convert to pixels. At density 2.0, 160 * 2.0 +
		// 0.5 = 320.5 gives 320 px wide and 250 gives 500 px tall.
		mDensity = mContext.getResources().getDisplayMetrics().density;
		// Views are never recycled; convertView is ignored and a new ImageView is built each time.
		ImageView img = new ImageView(mContext);
		img.setImageResource(R.drawable.image_defualt);
		img.setPadding(10, 10, 10, 10);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		Logger.info("======================================= pic ="+list.get(position)+"&w=160");
		// The task receives only the view, so the address with its width suffix travels in the
		// tag.
		img.setTag(list.get(position)+"&w=160");
		new CanvasImageTask().execute(img);

		img.setLayoutParams(new Gallery.LayoutParams(
				(int) (160 * mDensity + 0.5f),
				(int) (250 * mDensity + 0.5f)));

		img.setBackgroundResource(R.drawable.frame);
		return img;
	}
}
