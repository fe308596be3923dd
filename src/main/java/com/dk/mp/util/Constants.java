/*
 * Holds an app-wide debug flag and external-storage paths, with CACHE_PATH nested inside
 * DATABASE_PATH.
 */
package com.dk.mp.util;

import android.os.Environment;

/**
 * 各种常量
 *
 */
public class Constants {
    public final static boolean DEBUG = true;
    public final static String DATABASE_PATH = Environment.getExternalStorageDirectory() + "/hbzy/";
    public final static String CACHE_PATH = DATABASE_PATH + "/cache/";
}
