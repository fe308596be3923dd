/*
 * Stand-in for the Baidu map SDK's BMapManager (no registry serves that SDK): the map engine's
 * manager. It accepts any key and hands out the location manager; there is no engine behind it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final MKLocationManager locationManager = new MKLocationManager();

	public BMapManager(Context context) {
	}

	/**
	 * Any key succeeds here; the real SDK verifies it.
	 */
	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	public void destroy() {
	}
}
