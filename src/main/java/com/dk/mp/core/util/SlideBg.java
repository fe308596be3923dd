/*
 * Slides a view, such as a selection background, between two positions in 200 ms.
 */
package com.dk.mp.core.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 选中背景的滑动
 */
public class SlideBg {

	public static void moveFrontBg(View v, int fromX, int toX, int fromY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
		anim.setDuration(200);
		// fillAfter keeps the view drawn at the end point; its layout position does not change.
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
