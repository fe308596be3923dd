/*
 * Shows and hides one progress dialog for the current Context through a shared instance. A call
 * with a different Context replaces the instance, so its dialog belongs to that Context.
 */
package com.dk.mp.core.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框，每个页面一个
 */
public class ProgressDialogUtil {
	private static ProgressDialogUtil instance;
	private final Context context;
	private ProgressDialog dialog;

	private ProgressDialogUtil(Context context) {
		this.context = context;
	}

	public static synchronized ProgressDialogUtil getIntence(Context context) {
		// Compares by reference; the dialog of the old instance is dropped, not dismissed.
		if (instance == null || instance.context != context) {
			instance = new ProgressDialogUtil(context);
		}
		return instance;
	}

	public void onLoading(String msg) {
		try {
			// The dialog is created once per instance and reused, so later calls only change its
			// message.
			if (dialog == null) {
				dialog = new ProgressDialog(context);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
			}
			// A null or empty message shows the default loading text.
			dialog.setMessage(StringUtils.isNotEmpty(msg) ? msg : "加载中...");
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
			Logger.error("onLoading", e);
		}
	}

	public void dismissDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			Logger.error("dismissDialog", e);
		}
	}
}
