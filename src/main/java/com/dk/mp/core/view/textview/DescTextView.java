/*
 * Vertical pair of a text capped at four lines with an end ellipsis and a "more" link that appears
 * only when the text was cut; tapping the link lifts the cap and hides the link.
 */
package com.dk.mp.core.view.textview;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.core.R;

/**
 * 描述文字，超过几行时收起，点"更多"展开
 */
public class DescTextView extends LinearLayout {
	private static final int MAX_LINES = 4;
	private final TextView text;
	private final TextView more;

	public DescTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		text = new TextView(context);
		text.setTextColor(getResources().getColor(R.color.dialog_txt));
		text.setMaxLines(MAX_LINES);
		text.setEllipsize(TextUtils.TruncateAt.END);
		addView(text);
		more = new TextView(context);
		more.setText(R.string.desc_more);
		more.setTextColor(getResources().getColor(R.color.desc_more));
		more.setVisibility(View.GONE);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				text.setMaxLines(Integer.MAX_VALUE);
				more.setVisibility(View.GONE);
			}
		});
		addView(more);
	}

	public void setText(CharSequence s) {
		text.setText(s);
		// Each new text starts collapsed again, even if an earlier one was expanded.
		text.setMaxLines(MAX_LINES);
		// Posted so the check runs after the new text is laid out, when getLayout reflects it; the
		// text counts as cut when its last shown line has ellipsized characters.
		text.post(new Runnable() {
			@Override
			public void run() {
				Layout l = text.getLayout();
				boolean cut = l != null && l.getLineCount() > 0 && l.getEllipsisCount(l.getLineCount() - 1) > 0;
				more.setVisibility(cut ? View.VISIBLE : View.GONE);
			}
		});
	}

	public void setText(int resId) {
		setText(getResources().getText(resId));
	}
}
