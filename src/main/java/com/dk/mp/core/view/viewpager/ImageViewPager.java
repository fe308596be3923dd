/*
 * An image pager meant to sit inside scrolling views, built so that its parent does not take over
 * its touch stream.
 */
package com.dk.mp.core.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在列表等可滚动视图里的图片轮播，左右滑动时不让父视图抢走触摸
 */
public class ImageViewPager extends ViewPager {

	public ImageViewPager(Context context) {
		super(context);
	}

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This request is renewed on every event, and ViewGroup passes it up through all
		// ancestors, so no scrolling parent takes over a horizontal swipe.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
}
