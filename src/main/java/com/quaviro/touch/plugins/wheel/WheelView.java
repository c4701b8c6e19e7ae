/*
 * A vertical LinearLayout that rebuilds all its rows whenever the adapter, the visible count or
 * the current item changes, instead of scrolling them. Rows come from the adapter centred on
 * currentItem, with blank views past either end. A touch drag is turned into whole-row steps that
 * go through setCurrentItem, which clamps the index and notifies the listeners.
 */
package com.quaviro.touch.plugins.wheel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import bingo.touch.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: shows visibleItems rows with the current item in the middle row; dragging up
 * or down by a row's height moves the current item by one, and the changing listeners are told.
 */
public class WheelView extends LinearLayout {
	private AbstractWheelTextAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem;
	private final int itemHeight;
	private float lastY;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.wheel_bg);
		// 40dp converted to pixels; every row gets this fixed height.
		itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		buildRows();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		buildRows();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Moves to the item at once; there is no scrolling animation. */
	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
			return;
		// Clamps the index to the adapter's range: with 10 items, 12 becomes 9 and -3 becomes 0.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		// When the index does not change, including after clamping at an end, there is no rebuild
		// and no callback.
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		buildRows();
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, old, currentItem);
	}

	private void buildRows() {
		removeAllViews();
		if (viewAdapter == null)
			return;
		// Centres the current item: with 5 visible rows and current item 2 the rows are 0 to 4;
		// with current item 0 they start at -2, which gives two blank rows on top.
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			View row = viewAdapter.getItem(i, null, this);
			// A blank placeholder keeps the row's slot, so the current item stays in the middle.
			if (row == null)
				row = new View(getContext());
			else if (i == currentItem)
				row.setBackgroundResource(R.drawable.wheel_val);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true for ACTION_DOWN is what lets the view receive the moves that follow.
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// An upward drag gives a positive count, and the cast truncates: with 40px rows, a
			// 95px drag gives 2 rows.
			int rows = (int) ((lastY - event.getY()) / itemHeight);
			if (rows != 0) {
				// Only the distance that was used is consumed, so the 15px left over counts toward
				// the next step.
				lastY -= rows * itemHeight;
				setCurrentItem(currentItem + rows, true);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
