/*
 * Holds the app's custom permission name as a string constant.
 */
package com.dk.mp.hbzy;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dk.mp.hbzy.permission.JPUSH_MESSAGE";
    }
}
