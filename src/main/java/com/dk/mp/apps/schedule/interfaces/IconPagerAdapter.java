package com.dk.mp.apps.schedule.interfaces;

/**
 * 这个类的作用就是获得Fragment的总数和获得图标
 * 
 * 
 */
public interface IconPagerAdapter {
	
	/**
	 * @param position
	 * @return   position position需要显示的图标
	 */
	int getIconResId(int position);

	/**
	 * @return the number of pages to display
	 */
	int getCount();
}
