package com.dk.mp.apps.week.interfaces;

public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	/**
	 * Number of pages; icon indices are expected to lie from zero to this count minus one.
	 */
	int getCount();
}
