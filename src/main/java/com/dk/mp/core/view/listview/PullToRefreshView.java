/*
 * Vertical wrapper that adds a hidden header above and a footer below one content child, and
 * drives both pulls by changing only the header's top margin, which shifts header, content and
 * footer together. Interception starts a drag when the content sits at its top or bottom edge;
 * onTouchEvent then moves the margin and decides on release, calling the matching listener to
 * load. Until the caller reports back through onHeaderRefreshComplete or onFooterRefreshComplete,
 * refreshing stays set and no new pull starts.
 */
package com.dk.mp.core.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.core.R;

/**
 * 包住一个内容视图(列表、网页等)，下拉刷新、上拉加载更多
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_UP = 0;
	private static final int PULL_DOWN = 1;
	private View header;
	private View footer;
	private View content;
	private int headerHeight;
	private int footerHeight;
	private int lastY;
	/**
	 * Which pull the current drag is; set when interception takes the gesture and read on every
	 * move and release.
	 */
	private int pullState;
	/**
	 * True from a triggered load until the matching complete call; while set, no drag is
	 * intercepted.
	 */
	private boolean refreshing;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Taken before header and footer are added, so the content must be the first child
		// declared in the layout.
		content = getChildAt(0);
		float density = getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density);
		footerHeight = headerHeight;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		header = inflater.inflate(R.layout.core_refresh_header, this, false);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A negative margin equal to its height parks the header just above the visible area;
		// margin 0 shows it fully, and -headerHeight-footerHeight lifts the content by the
		// footer's height so the footer shows.
		lp.topMargin = -headerHeight;
		addView(header, 0, lp);
		footer = inflater.inflate(R.layout.core_refresh_footer, this, false);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		headerListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		footerListener = l;
	}

	private boolean contentAtTop() {
		if (content instanceof AdapterView) {
			AdapterView<?> a = (AdapterView<?>) content;
			// An empty list counts as at top; otherwise the first item must be visible and not
			// scrolled above the list's top padding.
			return a.getChildCount() == 0
					|| (a.getFirstVisiblePosition() == 0 && a.getChildAt(0).getTop() >= a.getPaddingTop());
		}
		return content == null || content.getScrollY() <= 0;
	}

	private boolean contentAtBottom() {
		if (content instanceof AdapterView) {
			AdapterView<?> a = (AdapterView<?>) content;
			return a.getChildCount() == 0 || (a.getLastVisiblePosition() == a.getCount() - 1
					&& a.getChildAt(a.getChildCount() - 1).getBottom() <= a.getHeight());
		}
		if (content instanceof WebView) {
			WebView w = (WebView) content;
			// Content height is multiplied by getScale() to compare it with the scroll offset; the
			// -1 absorbs rounding from the int cast.
			return w.getScrollY() + w.getHeight() >= (int) (w.getContentHeight() * w.getScale()) - 1;
		}
		return content == null || content.getScrollY() + content.getHeight() >= content.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw screen coordinates are used because margin changes move this view itself, which
		// would skew view-relative readings.
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = y;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			int dy = y - lastY;
			// More than 10px of downward travel since the press, a header listener and content at
			// its top turn the gesture into a header pull; returning true sends the rest of it to
			// onTouchEvent.
			if (dy > 10 && headerListener != null && contentAtTop()) {
				pullState = PULL_DOWN;
				return true;
			}
			if (dy < -10 && footerListener != null && contentAtBottom()) {
				pullState = PULL_UP;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int dy = y - lastY;
			lastY = y;
			// Only half the finger travel moves the margin; with headerHeight 120 and the header
			// at -120, dragging down 240px brings the margin to 0 and the hint to its ready text.
			int margin = headerMargin() + dy / 2;
			if (pullState == PULL_DOWN) {
				// Clamped so a header pull never pushes the content above its resting place; the
				// footer branch clamps the other way.
				setHeaderMargin(Math.max(margin, -headerHeight));
				setHint(header, R.id.pull_to_refresh_text, margin >= 0 ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			} else {
				setHeaderMargin(Math.min(margin, -headerHeight));
				setHint(footer, R.id.pull_to_load_text, margin <= -headerHeight - footerHeight
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past the threshold sets the margin exactly to the fully shown header or
			// footer and starts the load; anything short of it goes back to the resting
			// -headerHeight.
			if (pullState == PULL_DOWN && headerMargin() >= 0) {
				refreshing = true;
				setHeaderMargin(0);
				showProgress(header, R.id.pull_to_refresh_text, R.id.pull_to_refresh_image,
						R.id.pull_to_refresh_progress);
				// Called after the state is set, so a listener that completes at once still leaves
				// the view reset.
				headerListener.onHeaderRefresh(this);
			} else if (pullState == PULL_UP && headerMargin() <= -headerHeight - footerHeight) {
				refreshing = true;
				setHeaderMargin(-headerHeight - footerHeight);
				showProgress(footer, R.id.pull_to_load_text, R.id.pull_to_load_image, R.id.pull_to_load_progress);
				footerListener.onFooterRefresh(this);
			} else {
				setHeaderMargin(-headerHeight);
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	public void onHeaderRefreshComplete() {
		complete(header, R.id.pull_to_refresh_text, R.id.pull_to_refresh_image, R.id.pull_to_refresh_progress,
				R.string.xlistview_header_hint_normal);
	}

	public void onFooterRefreshComplete() {
		complete(footer, R.id.pull_to_load_text, R.id.pull_to_load_image, R.id.pull_to_load_progress,
				R.string.xlistview_footer_hint_normal);
	}

	private void complete(View v, int text, int image, int progress, int hint) {
		refreshing = false;
		// Returns the margin to rest and puts the arrow back in place of the progress bar.
		setHeaderMargin(-headerHeight);
		setHint(v, text, hint);
		v.findViewById(image).setVisibility(View.VISIBLE);
		v.findViewById(progress).setVisibility(View.GONE);
	}

	private void showProgress(View v, int text, int image, int progress) {
		setHint(v, text, R.string.xlistview_header_hint_loading);
		v.findViewById(image).setVisibility(View.GONE);
		v.findViewById(progress).setVisibility(View.VISIBLE);
	}

	private void setHint(View v, int id, int text) {
		((TextView) v.findViewById(id)).setText(text);
	}

	private int headerMargin() {
		return ((LayoutParams) header.getLayoutParams()).topMargin;
	}

	/**
	 * Setting the params again is what makes the parent lay out with the new margin.
	 */
	private void setHeaderMargin(int margin) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = margin;
		header.setLayoutParams(lp);
	}
}
