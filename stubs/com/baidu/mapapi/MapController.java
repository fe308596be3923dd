/* Stand-in for the Baidu map SDK's MapController: moves and zooms the MapView stand-in. */
package com.baidu.mapapi;

public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public void setCenter(GeoPoint point) {
		view.center = point;
		view.invalidate();
	}

	public int setZoom(int zoom) {
		view.zoom = zoom;
		view.invalidate();
		return zoom;
	}
}
