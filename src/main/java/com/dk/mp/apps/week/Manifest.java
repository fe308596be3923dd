/*
 * Holds the JPush message permission name as a string constant.
 */
package com.dk.mp.apps.week;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.mobile.permission.JPUSH_MESSAGE";
  }
}
