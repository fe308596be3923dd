/* Stand-in for the Baidu map SDK's MKLocationManager: keeps the location notify interval it is given. */
package com.baidu.mapapi;

public class MKLocationManager {
	int notifyMin;
	int notifyMax;

	public void setNotifyInternal(int max, int min) {
		notifyMax = max;
		notifyMin = min;
	}
}
