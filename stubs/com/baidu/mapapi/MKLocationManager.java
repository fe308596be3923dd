/* Stand-in for the Baidu map SDK's MKLocationManager: takes the location notify interval; there is no location engine behind it. */
package com.baidu.mapapi;

public class MKLocationManager {
	public void setNotifyInternal(int max, int min) {
	}
}
