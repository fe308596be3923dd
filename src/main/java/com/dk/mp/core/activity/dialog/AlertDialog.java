/*
 * Confirmation dialog built on a plain Dialog with a layout holding a title, a message, OK and
 * Cancel. Each show creates a new Dialog and stores it in a field, so cancel dismisses the most
 * recent one. exitApp calls show with fixed resource strings and, on OK, finishes the outermost
 * parent activity.
 */
package com.dk.mp.core.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dk.mp.core.R;

/**
 * 确认对话框
 */
public class AlertDialog {
	private final Context context;
	/**
	 * Replaced on each show; an earlier dialog still on screen can no longer be reached through
	 * cancel.
	 */
	private Dialog dialog;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/** 确定时先关闭对话框，再执行 onOk */
	public void show(String title, String msg, final View.OnClickListener onOk) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.core_dialog_alert);
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		((TextView) dialog.findViewById(R.id.content)).setText(msg);
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				if (onOk != null) {
					onOk.onClick(v);
				}
			}
		});
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		dialog.show();
	}

	public void cancel() {
		// Does nothing if show was never called or the dialog is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 确认后退出应用: 关闭最外层的页面 */
	public void exitApp() {
		show(context.getString(R.string.dialog_tips), context.getString(R.string.shureExit), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a context that is not an Activity, OK only closes the dialog.
				if (context instanceof Activity) {
					Activity a = (Activity) context;
					// Walks getParent up to the outermost activity, for example a tab host, so
					// finishing it also closes the activities embedded in it.
					while (a.getParent() != null) {
						a = a.getParent();
					}
					a.finish();
				}
			}
		});
	}
}
