/*
 * Chooses the enter and exit animation resources for an Activity switch by a numeric type.
 */
package com.dk.mp.core.util;

import com.dk.mp.framework.R;

/**
 * 切换Activity的动画
 */
public class AnimUtil {

	/**
	 * @param type 1:进入(从右推入) 2:返回(从左推入) 其他:无动画
	 * @return {进入动画, 退出动画}
	 */
	public static int[] startAnim(int type) {
		switch (type) {
		case 1:
			return new int[] { R.anim.push_left_in, R.anim.push_left_out };
		case 2:
			return new int[] { R.anim.push_right_in, R.anim.push_right_out };
		default:
			// Both ids are zero, so no animation resource is given.
			return new int[] { 0, 0 };
		}
	}
}
