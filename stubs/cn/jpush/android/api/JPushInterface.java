/*
 * Stand-in for the JPush Android SDK's JPushInterface (no registry serves that SDK). It holds the
 * broadcast actions and extra keys the SDK's receivers are sent with, keeps the push time the app sets
 * and answers setAliasAndTags with success (0) on the main thread.
 * Push delivery itself is not here: see cn.jpush.android.service.PushService.
 */
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

	/** the push time the app set; the push-delivery stand-in reads it */
	public static Set<Integer> pushDays;
	public static int pushStartHour;
	public static int pushEndHour;

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Empty here, whereas the real SDK's init starts its push service and registers the device
	 * with JPush's servers.
	 */
	public static void init(Context context) {
	}

	/** The days (0 = Sunday) and hours in which pushes are shown; no days means never. */
	public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
		pushDays = days;
		pushStartHour = startHour;
		pushEndHour = endHour;
	}

	/** Answers the callback with success (0) on the main thread, as the SDK does once the server has them. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Always reports success (0) without contacting any server, whereas the real SDK
				// can answer with a nonzero error code, such as a timeout.
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
