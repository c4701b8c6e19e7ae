/*
 * Builds its own hierarchy: a ScrollView holding a vertical LinearLayout of cells, with the tip
 * view layered above it in this FrameLayout. A scroll listener tracks whether the view rests at
 * the bottom (followBottom), and it starts a refresh when an upward scroll reaches the top;
 * loading blocks a second refresh until loadFinish clears it. For older messages, callers call
 * loadCellStart, insert the cells with addCell(cell, index), then call loadFinish. For new
 * messages, callers call needScrollToBottom, then addCell, and showNewMsgTip when
 * needShowNewMsgTip is true.
 */
package com.quaviro.sled.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quaviro.ewtplat.R;

/**
 * Chat history: the message cells in one scrolling column, oldest on top. Reaching the top asks
 * the OnRefreshListener for older messages; they are inserted between loadCellStart() and
 * LoadFinishCallback.loadFinish(count), which keeps the cells that were on screen where they
 * were. Cells added at the end are followed to the bottom while the user is there; otherwise a
 * tip (tap: go to the bottom) says new messages came.
 */
public class NewRefreshScrollView extends FrameLayout {
	private final ScrollView scrollView;
	private final LinearLayout cells;
	private final View newMsgTip;
	private OnRefreshListener refreshListener;
	/**
	 * True from onRefresh until loadFinish finishes. Without it, each scroll event at the top
	 * would start another load.
	 */
	private boolean loading;
	/**
	 * Starts true, so the first cells added follow to the bottom.
	 */
	private boolean followBottom = true;
	/** Column height and scroll position when loadCellStart() was called. */
	private int heightBeforeLoad;
	private int scrollBeforeLoad;

	public interface LoadFinishCallback {
		void loadFinish(int count);
	}

	public interface OnRefreshListener {
		/** Load older messages and hand them on with this callback; loadFinish(0) when there are none. */
		void onRefresh(LoadFinishCallback callback);
	}

	private final LoadFinishCallback loadFinish = new LoadFinishCallback() {
		@Override
		public void loadFinish(int count) {
			// Nothing was inserted, so the position needs no fixing and only the flag is cleared.
			if (count == 0) {
				loading = false;
				return;
			}
			// Runs after the new cells are laid out, so the column's growth is known.
			post(new Runnable() {
				@Override
				public void run() {
					// Example: a column 2000 px high at scroll 0 grows to 2600 px; scrolling to
					// 2600 - 2000 + 0 = 600 puts the old top cell back where it was on screen.
					scrollView.scrollTo(0, cells.getHeight() - heightBeforeLoad + scrollBeforeLoad);
					// Cleared after the jump, so the scroll event that the jump fires finds
					// loading still true and cannot start a refresh.
					loading = false;
				}
			});
		}
	};

	public NewRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollView = new ScrollView(context);
		cells = new LinearLayout(context);
		cells.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(cells);
		addView(scrollView);
		// Inflated with this view as parent only to get its layout params (attach is false). The
		// later addView puts it after the ScrollView, so FrameLayout draws it on top.
		newMsgTip = LayoutInflater.from(context).inflate(R.layout.chat_new_msg_tip_view, this, false);
		newMsgTip.setVisibility(GONE);
		newMsgTip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToBottom();
			}
		});
		addView(newMsgTip);
		scrollView.setOnScrollChangeListener(new OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// Recomputed on every scroll: scrolling up stops the auto-follow, and scrolling
				// back down to the end restores it and hides the tip.
				followBottom = isAtBottom();
				if (followBottom) {
					newMsgTip.setVisibility(GONE);
				}
				// Fires only when this scroll landed on 0 while moving up. Resting at 0, or a
				// change that leaves y unchanged, starts nothing.
				if (scrollY == 0 && scrollY < oldScrollY && !loading && refreshListener != null) {
					loading = true;
					refreshListener.onRefresh(loadFinish);
				}
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void clearAllCell() {
		// Also resets followBottom, so cells added after the clear follow to the bottom again.
		cells.removeAllViews();
		newMsgTip.setVisibility(GONE);
		followBottom = true;
	}

	/** Older cells are about to be inserted at the top. */
	public void loadCellStart() {
		// Must run before any older cell is inserted, because these two values are what loadFinish
		// measures the column's growth against.
		heightBeforeLoad = cells.getHeight();
		scrollBeforeLoad = scrollView.getScrollY();
	}

	/** A cell at the end, followed to the bottom when the user is there. */
	public void addCell(View cell) {
		cells.addView(cell);
		if (followBottom) {
			scrollToBottom();
		}
	}

	public void addCell(View cell, int index) {
		// No scrolling here: keeping the position after inserts at the top is left to
		// loadCellStart and loadFinish.
		cells.addView(cell, index);
	}

	public void removeCellAt(int index) {
		cells.removeViewAt(index);
	}

	/** Cells about to be added are followed to the bottom only if the user is there now. */
	public void needScrollToBottom() {
		// Must be read before the new cell is added, because adding makes the column taller and
		// the view would then no longer count as at the bottom.
		followBottom = isAtBottom();
	}

	/** New messages get a tip when the user has scrolled up from the bottom. */
	public boolean needShowNewMsgTip() {
		return !followBottom;
	}

	public void showNewMsgTip() {
		newMsgTip.setVisibility(VISIBLE);
	}

	private boolean isAtBottom() {
		// The view is at the bottom when the visible window's lower edge reaches the column's end.
		// With a column shorter than the view, this is always true.
		return scrollView.getScrollY() + scrollView.getHeight() >= cells.getHeight();
	}

	private void scrollToBottom() {
		// The tip is hidden and following resumes at once, before the posted scroll runs.
		newMsgTip.setVisibility(GONE);
		followBottom = true;
		// After the layout pass that sizes the new cells.
		post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}
}
