/*
 * A ListView with a header bar the user drags into view and a footer that signals page loading.
 * onTouchEvent tracks a drag from the top row and moves the header through its top padding; a
 * release past the header's full height sets refreshing and calls onRefreshing.
 * onScrollStateChanged calls onLoading once scrolling stops at the last row. The refreshing and
 * loading flags stay set until the host calls refreshComplete or loadComplete, which blocks repeat
 * callbacks.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quaviro.view.LoaderView;
import com.quaviro.view.PullRefreshView;

/**
 * List that refreshes when pulled down past its header bar (onRefreshing) and loads the next page
 * when the user stops scrolling at its last row (onLoading). The host ends them with
 * refreshComplete() and loadComplete(); neither starts again while it runs.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private final PullRefreshView header;
	private final LoaderView footer;
	private final int headerHeight;
	private OnRefreshListener listener;
	/** Where the pull started; -1 while the list is not at its top. */
	private float downY = -1;
	private boolean pulledFar;
	private boolean refreshing;
	private boolean loading;

	public interface OnRefreshListener {
		void onLoading();

		void onRefreshing();
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new PullRefreshView(context);
		// The header is measured once, before layout, so its height is known for hiding it with a
		// negative top padding.
		header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headerHeight = header.getMeasuredHeight();
		hideHeader();
		// With isSelectable false, the header and footer cannot be clicked as rows.
		addHeaderView(header, null, false);
		footer = new LoaderView(context);
		footer.setStatus(LoaderView.Status.NORMAL);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press counts as a pull's start only while the first row is visible.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (refreshing || getFirstVisiblePosition() != 0) {
				break;
			}
			// A drag that began lower in the list starts its pull when the list reaches the top.
			if (downY < 0) {
				downY = ev.getY();
			}
			// The bar follows half the finger's way down.
			int pull = (int) (ev.getY() - downY) / 2;
			if (pull > 0) {
				header.setPadding(0, pull - headerHeight, 0, 0);
				// The full header height is the threshold: with a 100px header, a 200px finger
				// move gives a pull of 100, so pulledFar is true.
				pulledFar = pull >= headerHeight;
				if (pulledFar) {
					header.up();
				} else {
					header.down();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// Without a listener, the list never enters refreshing and the header just hides.
			if (pulledFar && !refreshing && listener != null) {
				refreshing = true;
				// Zero padding holds the header fully in view for as long as refreshing lasts.
				header.setPadding(0, 0, 0, 0);
				header.loading();
				listener.onRefreshing();
			} else if (!refreshing) {
				hideHeader();
			}
			pulledFar = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !loading && !refreshing && listener != null
				&& getLastVisiblePosition() == getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			loading = true;
			footer.setStatus(LoaderView.Status.LOADING);
			listener.onLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void refreshComplete() {
		refreshing = false;
		header.complete();
		hideHeader();
	}

	public void loadComplete() {
		loading = false;
		footer.setStatus(LoaderView.Status.NORMAL);
	}

	private void hideHeader() {
		header.setPadding(0, -headerHeight, 0, 0);
	}
}
