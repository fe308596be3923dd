/*
 * Shows a dialog with a title and a single text field. OK runs the caller's listener directly and
 * leaves the dialog open, so that listener reads getText and calls cancel itself. Cancel only
 * dismisses.
 */
package com.dk.mp.core.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.mp.core.R;

/**
 * 输入对话框: 确定时执行 onOk，由调用者关闭
 */
public class InputDialog {
	private final Context context;
	private Dialog dialog;
	private EditText edit;

	public InputDialog(Context context) {
		this.context = context;
	}

	public void show(String title, View.OnClickListener onOk) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.core_dialog_input);
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		edit = (EditText) dialog.findViewById(R.id.text);
		// The caller's listener is attached as is, with no dismiss around it.
		dialog.findViewById(R.id.ok).setOnClickListener(onOk);
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		dialog.show();
	}

	public String getText() {
		// Valid only after show, which sets edit. Leading and trailing spaces are trimmed, so "
		// ab " comes back as "ab".
		return edit.getText().toString().trim();
	}

	public void cancel() {
		// Does nothing if show was never called or the dialog is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
