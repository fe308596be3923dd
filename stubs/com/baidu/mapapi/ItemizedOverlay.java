/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay: a layer of markers drawn with one marker image.
 * The MapView stand-in calls onTap(index) when a marker is tapped.
 */
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker) {
		this.marker = marker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	Drawable getMarker() {
		return marker;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
