/*
 * Shows a short toast from either a text or a string resource id, which is resolved to text first.
 */
package com.dk.mp.core.activity.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class MsgDialog {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}
}
