/*
 * List view with a pull-down refresh header and a load-more footer started by a tap or a pull-up,
 * both driven from onTouchEvent while every event still reaches normal list scrolling. The header
 * grows by changing its content's layout height. refreshing and loading stay set until the caller
 * calls stopRefresh or stopLoadMore, which blocks repeat triggers.
 */
package com.dk.mp.core.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dk.mp.core.R;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 头部始终是列表的第一项(隐藏时高度为0)，所以点击位置要减1。
 */
public class XListView extends ListView {
	/**
	 * Finger travel is divided by this, so a 90px drag grows the header by 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Upward drag in pixels, counted while the last item is visible, that a release needs to start
	 * loading more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener listener;
	private View headerContent;
	private TextView headerHint;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private int headerHeight;
	private View footer;
	private View footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private boolean footerAdded;
	/**
	 * -1 means no previous point, for example when this view never saw the press.
	 */
	private float lastY = -1;
	private float pullUp;

	/**
	 * 列表的事件
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		void stopLoad();

		void getList();
	}

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.core_xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// About 60dp in pixels, e.g. 120 at density 2; a header pulled taller than this refreshes
		// on release.
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		addHeaderView(header);
		footer = inflater.inflate(R.layout.core_xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer row stays in the list, but its content is hidden until loading more is
		// enabled.
		footerContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Added only once, even when setAdapter is called again, since the same footer view is
		// reused.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/**
	 * 是否可以加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void hideHeader() {
		pullRefreshEnable = false;
		setVisibleHeight(0);
	}

	public void hideFooter() {
		pullLoadEnable = false;
		footerContent.setVisibility(View.GONE);
	}

	public void showFooter() {
		pullLoadEnable = true;
		footerContent.setVisibility(View.VISIBLE);
	}

	public void stopRefresh() {
		// Collapses only while a refresh runs; refreshing is cleared first so setVisibleHeight
		// restores the normal hint and arrow.
		if (refreshing) {
			refreshing = false;
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private int getVisibleHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
		// During a refresh the loading hint and progress bar are left as startRefresh set them.
		if (!refreshing) {
			headerHint.setText(lp.height > headerHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.INVISIBLE);
		}
	}

	private void startRefresh() {
		refreshing = true;
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = headerHeight;
		headerContent.setLayoutParams(lp);
		headerHint.setText(R.string.xlistview_header_hint_loading);
		headerArrow.setVisibility(View.INVISIBLE);
		headerProgress.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Both a footer tap and a pull-up release come here; nothing starts while disabled or
		// before a previous load is stopped.
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// At the top, with the header already open or the finger moving down, the move resizes
			// the header; setSelection(0) keeps the header row in view as it grows.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || dy > 0)) {
				setVisibleHeight((int) (getVisibleHeight() + dy / OFFSET_RADIO));
				setSelection(0);
			} else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				// dy is negative while moving up, so pullUp grows by the upward distance.
				pullUp -= dy;
				footerHint.setText(pullUp > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			// Every other action, release and cancel included, ends the drag here.
			lastY = -1;
			if (pullRefreshEnable && !refreshing && getVisibleHeight() > 0) {
				// With headerHeight 120, a header pulled to 133px starts a refresh, while one at
				// 100px collapses.
				if (getVisibleHeight() > headerHeight) {
					startRefresh();
				} else {
					setVisibleHeight(0);
				}
			} else if (pullUp > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			pullUp = 0;
			break;
		}
		// Always passed on, so the list keeps scrolling and handling clicks.
		return super.onTouchEvent(ev);
	}
}
