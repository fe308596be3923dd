/*
 * Holds the JPush message permission name as a constant string in a nested class.
 */
package com.dk.mp.apps.schedule;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.mobile.permission.JPUSH_MESSAGE";
	}
}
