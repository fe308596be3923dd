/*
 * Shows an array of strings as a list in an untitled dialog. Tapping an item runs the caller's
 * listener, and the dialog stays open until the caller calls cancel.
 */
package com.dk.mp.core.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dk.mp.core.R;

/**
 * 单选列表对话框: 选中时执行 onItemClick，由调用者关闭
 */
public class ListRadioDialog {
	private final Context context;
	private Dialog dialog;

	public ListRadioDialog(Context context) {
		this.context = context;
	}

	public void show(String[] items, AdapterView.OnItemClickListener onItemClick) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.core_dialog_radio);
		ListView list = (ListView) dialog.findViewById(R.id.listview);
		// Each string goes into the TextView with id item inside the item layout.
		list.setAdapter(new ArrayAdapter<String>(context, R.layout.core_dialog_radio_item, R.id.item, items));
		list.setOnItemClickListener(onItemClick);
		dialog.show();
	}

	public void cancel() {
		// Does nothing if show was never called or the dialog is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
