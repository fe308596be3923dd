/*
 * Compound button that inflates core_button_loading into itself and switches between an idle
 * reload label and a busy state with a visible progress bar; callers pair loading() with a later
 * stopLoading().
 */
package com.dk.mp.core.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.core.R;

/**
 * 加载失败时显示的"重新加载"按钮，加载中显示进度
 */
public class LoadingButton extends LinearLayout {
	private View progress;
	private TextView txt;

	public LoadingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.core_button_loading, this, true);
		progress = findViewById(R.id.progressbar);
		txt = (TextView) findViewById(R.id.txt);
	}

	public void loading() {
		// Disabled while busy, so repeated taps cannot start a second load.
		setEnabled(false);
		progress.setVisibility(View.VISIBLE);
		txt.setText(R.string.reloading);
	}

	/**
	 * @param success 成功后隐藏按钮，失败则可再次点击
	 */
	public void stopLoading(boolean success) {
		setEnabled(true);
		progress.setVisibility(View.GONE);
		txt.setText(R.string.reload);
		// Only a successful load hides the whole button; on failure it stays visible and clickable
		// for another try.
		if (success) {
			setVisibility(View.GONE);
		}
	}
}
