/*
 * Stand-in for the Baidu map SDK's BMapManager (no registry serves that SDK): the map engine's
 * manager. It keeps the key, accepts it and hands out the location manager; there is no engine behind it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;
	private final MKLocationManager locationManager = new MKLocationManager();
	private String key;
	private MKGeneralListener listener;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String key, MKGeneralListener listener) {
		this.key = key;
		this.listener = listener;
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	public void destroy() {
		listener = null;
	}
}
