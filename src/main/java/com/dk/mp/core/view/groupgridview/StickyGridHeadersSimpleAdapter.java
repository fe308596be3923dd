package com.dk.mp.core.view.groupgridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * The adapter for StickyGridHeadersGridView
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	/**
	 * @return the id of the item index
	 */
	long getHeaderId(int position);

	/**
	 * Get the header view
	 * 
	 * @param position
	 *            the item index
	 * @param convertView
	 *            view to reuse
	 * @param parent
	 *            the parent
	 * @return the header view
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
