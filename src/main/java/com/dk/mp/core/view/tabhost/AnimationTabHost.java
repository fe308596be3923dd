/*
 * TabHost that plays a slide animation on the newly shown tab view whenever the current tab
 * changes to a different index.
 */
package com.dk.mp.core.view.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.dk.mp.core.R;

/**
 * 切换时左右滑动的TabHost
 */
public class AnimationTabHost extends TabHost {

	public AnimationTabHost(Context context) {
		super(context);
	}

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getTabCount() {
		return getTabWidget().getTabCount();
	}

	@Override
	public void setCurrentTab(int index) {
		int old = getCurrentTab();
		super.setCurrentTab(index);
		View view = getCurrentView();
		// old is -1 before any tab is shown, so the first selection and reselecting the same tab
		// play nothing; a higher index uses push_left_in and a lower one push_right_in.
		if (view != null && old >= 0 && old != index) {
			view.startAnimation(AnimationUtils.loadAnimation(getContext(),
					index > old ? R.anim.push_left_in : R.anim.push_right_in));
		}
	}
}
