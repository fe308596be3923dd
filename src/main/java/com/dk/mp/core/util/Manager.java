/*
 * Gives business classes a network check that delegates to DeviceUtil.
 */
package com.dk.mp.core.util;

import android.content.Context;

/**
 * 业务类的父类
 */
public class Manager {

	public static boolean checkNet(Context context) {
		return DeviceUtil.checkNet(context);
	}
}
