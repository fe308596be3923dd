/*
 * Builds one full-screen ImageView per photo and pages through them in a ViewPager. The title
 * shows the position as n/total, with a caption underneath. Photos come from the photos extra when
 * present, otherwise from the imageList address list; with neither, the pager is empty. show is
 * called on every page change and once at the start.
 */
package com.dk.mp.core.activity.image.browse;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.view.viewpager.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：extra "photos"(Photo数组)或"imageList"(地址列表)，从"index"开始左右滑动
 */
public class PhotoExpolorActivity extends MyActivity {
	/**
	 * Its indexes match the pager pages, since one view is added per photo in the same order.
	 */
	private final List<Photo> photos = new ArrayList<Photo>();
	private TextView txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_showimage);
		Object[] array = (Object[]) getIntent().getSerializableExtra("photos");
		if (array != null) {
			for (Object o : array) {
				photos.add((Photo) o);
			}
		} else if (getIntent().getStringArrayListExtra("imageList") != null) {
			for (String url : getIntent().getStringArrayListExtra("imageList")) {
				Photo p = new Photo();
				p.setImage(url);
				photos.add(p);
			}
		}
		txt = (TextView) findViewById(R.id.txt);
		List<View> views = new ArrayList<View>();
		for (Photo p : photos) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Every page's image load starts here in onCreate, before any page is shown.
			ImageUtil.setImageView(this, img, p.getImage(), R.drawable.image_progress, R.drawable.borwser_errorpage_error);
			views.add(img);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.viewpage);
		pager.setAdapter(new ViewPagerAdapter(views));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				show(position);
			}
		});
		// Clamps the start index into range. With 5 photos, 9 becomes 4 and -2 becomes 0. With no
		// photos, min gives -1 and max lifts it to 0.
		int index = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), photos.size() - 1));
		pager.setCurrentItem(index);
		// Called directly so the title and caption are set for the first page even when no
		// page-change event fires.
		show(index);
	}

	private void show(int position) {
		// With no photos the title reads "1/0".
		setTitle((position + 1) + "/" + photos.size());
		// Guards the empty case, where position 0 has no photo and the caption keeps its layout
		// text.
		if (position < photos.size()) {
			txt.setText(StringUtils.checkEmpty(photos.get(position).getName()));
		}
	}
}
