/*
 * Nine-dot gesture pad that records the order in which a finger passes through the dots, reports
 * the sequence as a digit string once at least four are joined, and keeps one saved gesture string
 * in private shared preferences for comparison. Dots are indexed 0 to 8 row by row, in a centred
 * square grid sized from the view's smaller side.
 */
package com.dk.mp.core.view.locus;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dk.mp.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码，自己保存设置好的密码
 */
public class LocusPassWordView extends View {
	private static final String PREFS = "com.dk.mp.locus";
	private static final String KEY = "password";
	private static final int MIN_POINTS = 4;
	private final List<Integer> selected = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCompleteListener listener;
	private float moveX, moveY;
	private boolean drawing;

	/**
	 * 画完一次手势
	 */
	public interface OnCompleteListener {
		void onComplete(String password);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public boolean verifyPassword(String password) {
		// A stored empty value counts as no password, so this is false before one is saved.
		return !isPasswordEmpty() && prefs().getString(KEY, "").equals(password);
	}

	public boolean isPasswordEmpty() {
		return prefs().getString(KEY, "").length() == 0;
	}

	/**
	 * 保存新密码，空字符串为清除
	 */
	public void resetPassWord(String password) {
		// commit() writes synchronously, so isPasswordEmpty and verifyPassword see the new value
		// right after.
		prefs().edit().putString(KEY, password).commit();
	}

	/**
	 * 清除画出的手势
	 */
	public void clearPassword() {
		selected.clear();
		drawing = false;
		invalidate();
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float cx(int i) {
		// Column is i%3 and row i/3; in a 300x400 view the cell is 100, so dot 4 sits at (150,
		// 200).
		return (getWidth() - cell() * 3) / 2 + cell() * (i % 3 + 0.5f);
	}

	private float cy(int i) {
		return (getHeight() - cell() * 3) / 2 + cell() * (i / 3 + 0.5f);
	}

	private int pointAt(float x, float y) {
		// A touch must fall within a third of a cell of a dot's centre, about 33px for a 100px
		// cell.
		float r = cell() / 3;
		for (int i = 0; i < 9; i++) {
			float dx = x - cx(i), dy = y - cy(i);
			if (dx * dx + dy * dy <= r * r) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selected.clear();
			drawing = true;
		// There is no break above: a press also runs the move logic, so the dot under the first
		// touch is selected.
		case MotionEvent.ACTION_MOVE:
			int p = pointAt(moveX, moveY);
			// Each dot joins at most once, in the order the finger reaches it.
			if (drawing && p >= 0 && !selected.contains(p)) {
				selected.add(p);
			}
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (selected.size() >= MIN_POINTS) {
				StringBuilder sb = new StringBuilder();
				// Indexes are appended in order, so the path 0,1,2,5 becomes "0125".
				for (int i : selected) {
					sb.append(i);
				}
				if (listener != null) {
					listener.onComplete(sb.toString());
				}
			} else if (!selected.isEmpty()) {
				Toast.makeText(getContext(), R.string.lock_short, Toast.LENGTH_SHORT).show();
				selected.clear();
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Selected dots are drawn at a quarter cell, others at half that, with lines a quarter of
		// the dot radius wide.
		float r = cell() / 4;
		paint.setStrokeWidth(r / 4);
		paint.setColor(getResources().getColor(R.color.point_seleted_color));
		for (int i = 1; i < selected.size(); i++) {
			int a = selected.get(i - 1), b = selected.get(i);
			canvas.drawLine(cx(a), cy(a), cx(b), cy(b), paint);
		}
		if (drawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			// While the finger is down, a line trails from the last dot to the current touch.
			canvas.drawLine(cx(last), cy(last), moveX, moveY, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getResources().getColor(on ? R.color.point_seleted_color : R.color.point_normal_color));
			canvas.drawCircle(cx(i), cy(i), on ? r : r / 2, paint);
		}
	}
}
