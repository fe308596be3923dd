package com.dk.mp.core.view.groupgridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * The adapter for StickyGridHeadersGridView
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

	/**
	 * @return the number of headers
	 */
	int getNumHeaders();

	/**
	 * @return the number of items under the header
	 */
	int getCountForHeader(int header);

	/**
	 * Get the header view
	 * 
	 * @param header
	 *            the header index
	 * @param convertView
	 *            view to reuse
	 * @param parent
	 *            the parent
	 * @return the header view
	 */
	View getHeaderView(int header, View convertView, ViewGroup parent);
}
