/*
 * Stand-in for the JPush Android SDK's push service, the part that takes a push from JPush's servers and hands it
 * to the app (no registry serves that SDK, and there is no JPush server here). A caller (a test, or a person
 * running the app) gives it the push; it sends the broadcasts the real service sends to the app's receivers:
 * NOTIFICATION_RECEIVED with the push's message id, title, alert and extras, and, when the user taps the
 * notification, NOTIFICATION_OPENED with the same extras. Outside the push time the app set
 * (JPushInterface.setPushTime) a notification is not shown, so nothing is sent.
 */
package cn.jpush.android.service;

import java.util.Calendar;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public class PushService {
	private static int lastId;
	/** with the notification id, makes message ids that stay unique across runs */
	private static final long START = System.currentTimeMillis();

	/** Delivers a notification; returns its id, or -1 when the push time keeps it back. */
	public static int notify(Context context, String title, String alert, String extras) {
		Calendar now = Calendar.getInstance();
		if (JPushInterface.pushDays != null && (!JPushInterface.pushDays.contains(now.get(Calendar.DAY_OF_WEEK) - 1)
				|| now.get(Calendar.HOUR_OF_DAY) < JPushInterface.pushStartHour
				|| now.get(Calendar.HOUR_OF_DAY) > JPushInterface.pushEndHour)) {
			return -1;
		}
		int id = ++lastId;
		// Only the broadcast is sent; the real SDK also posts the notification in the status bar.
		context.sendBroadcast(intent(context, JPushInterface.ACTION_NOTIFICATION_RECEIVED, id, title, alert, extras));
		return id;
	}

	/** The user taps the notification of that id. */
	public static void open(Context context, int id, String title, String alert, String extras) {
		context.sendBroadcast(intent(context, JPushInterface.ACTION_NOTIFICATION_OPENED, id, title, alert, extras));
	}

	private static Intent intent(Context context, String action, int id, String title, String alert, String extras) {
		Intent i = new Intent(action);
		i.addCategory(context.getPackageName());
		i.setPackage(context.getPackageName());
		i.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
		i.putExtra(JPushInterface.EXTRA_MSG_ID, START + "-" + id);
		i.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
		i.putExtra(JPushInterface.EXTRA_ALERT, alert);
		i.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		return i;
	}
}
