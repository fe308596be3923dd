/*
 * Wraps sending and receiving a broadcast that carries only an action string and no extras.
 */
package com.dk.mp.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 广播
 */
public class BroadcastUtil {

	public static void sendBroadcast(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}

	public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
		// The caller owns the registration and must unregister the receiver on the same Context.
		context.registerReceiver(receiver, new IntentFilter(action));
	}
}
