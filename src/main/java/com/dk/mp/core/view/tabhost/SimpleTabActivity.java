/*
 * The same swipeable tab page as its parent, using the core_simpletab layout.
 */
package com.dk.mp.core.view.tabhost;

import com.dk.mp.core.R;

/**
 * 固定宽度平分的选项卡页面
 */
public class SimpleTabActivity extends AnimTabActivity {
	@Override
	protected int getLayout() {
		return R.layout.core_simpletab;
	}
}
