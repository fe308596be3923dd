/*
 * Stand-in for the Baidu map SDK's MapView (no registry serves that SDK). There is no map engine and
 * no tiles: a plain View that keeps its centre, zoom and marker layers, draws each marker where a
 * Web-Mercator-like scale of its zoom puts it around the centre, and hands a tap on a marker to its
 * layer's onTap(index).
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 12;
	private final List<ItemizedOverlay<?>> overlays = new ArrayList<ItemizedOverlay<?>>();
	private final MapController controller = new MapController(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<ItemizedOverlay<?>> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/** Pixels per millionth of a degree at the current zoom (256 pixels span 360 degrees at zoom 0). */
	private double scale() {
		return 256 * Math.pow(2, zoom) / 360e6;
	}

	private float x(GeoPoint p) {
		return (float) (getWidth() / 2.0 + (p.getLongitudeE6() - center.getLongitudeE6()) * scale());
	}

	private float y(GeoPoint p) {
		return (float) (getHeight() / 2.0 - (p.getLatitudeE6() - center.getLatitudeE6()) * scale());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (ItemizedOverlay<?> overlay : overlays) {
			Drawable marker = overlay.getMarker();
			for (int i = 0; marker != null && i < overlay.size(); i++) {
				GeoPoint p = overlay.getItem(i).getPoint();
				int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
				marker.setBounds((int) x(p) - w / 2, (int) y(p) - h, (int) x(p) + w / 2, (int) y(p));
				marker.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event except a finger lifting is consumed and ignored, so the map cannot be
		// dragged or pinched as the real MapView can.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		float r = 24 * getResources().getDisplayMetrics().density;
		for (ItemizedOverlay<?> overlay : overlays) {
			for (int i = 0; i < overlay.size(); i++) {
				GeoPoint p = overlay.getItem(i).getPoint();
				float dx = event.getX() - x(p), dy = event.getY() - y(p);
				if (dx * dx + dy * dy <= r * r) {
					return overlay.onTap(i);
				}
			}
		}
		return true;
	}
}
