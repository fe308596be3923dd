/*
 * Text field that shows a clear icon at its right edge whenever it holds text, and empties itself
 * when a touch is lifted over that icon area; a text watcher keeps the icon in step with every
 * edit.
 */
package com.dk.mp.core.view.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dk.mp.core.R;

/**
 * 搜索输入框，有文字时右边显示清除按钮，点击清空
 */
public class SearchEditText extends EditText {
	private Drawable clear;

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = getResources().getDrawable(R.drawable.clear_nor);
		// Bounds must be set here because setCompoundDrawables, unlike its intrinsic-bounds
		// variant, uses the bounds the drawable already has.
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		showClear();
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				showClear();
			}
		});
	}

	private void showClear() {
		Drawable[] d = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(d[0], d[1], length() > 0 ? clear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area is an icon-wide strip inside the right padding; for width 400, right
		// padding 10 and a 40px icon, a lift past x=350 clears the text and consumes the event.
		if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
				&& event.getX() > getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
