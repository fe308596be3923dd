/*
 * Row of equally spaced dots, one per page, with the selected index in its own colour and the
 * whole row centred in the view. Count, spacing, radius and colours come from layout attributes;
 * setCount and setSeletion change the count and selection later.
 */
package com.dk.mp.core.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dk.mp.core.R;

/**
 * 图片轮播下方的圆点指示器
 */
public class FlowIndicator extends View {
	private int count;
	private float space;
	private float radius;
	private int seleted;
	private int seletedColor;
	private int normalColor;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
		float density = getResources().getDisplayMetrics().density;
		count = a.getInteger(R.styleable.FlowIndicator_count, 0);
		space = a.getDimension(R.styleable.FlowIndicator_space, 6 * density);
		// An explicit radius wins, then half the point size, then half of 6dp.
		radius = a.getDimension(R.styleable.FlowIndicator_point_radius,
				a.getDimension(R.styleable.FlowIndicator_point_size, 6 * density) / 2);
		seletedColor = a.getColor(R.styleable.FlowIndicator_point_seleted_color,
				getResources().getColor(R.color.point_seleted_color));
		normalColor = a.getColor(R.styleable.FlowIndicator_point_normal_color,
				getResources().getColor(R.color.point_normal_color));
		a.recycle();
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	public void setSeletion(int index) {
		seleted = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width fits all dots and the gaps between them; with count 3, radius 6 and space 6 that
		// is 36+12 = 48, plus 1 to cover the truncating cast, so 49.
		int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * space) + 1;
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float total = count * 2 * radius + Math.max(0, count - 1) * space;
		// The first centre sits one radius past the left edge of the centred row.
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// An index outside 0..count-1 leaves every dot in the normal colour.
			paint.setColor(i == seleted ? seletedColor : normalColor);
			canvas.drawCircle(x + i * (2 * radius + space), y, radius, paint);
		}
	}
}
