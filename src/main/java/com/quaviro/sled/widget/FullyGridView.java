/*
 * A GridView that measures itself tall enough for every row, so a surrounding scroll view does the
 * scrolling.
 */
package com.quaviro.sled.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid inside a scrolling page: it takes the height of all its rows instead of scrolling itself.
 */
public class FullyGridView extends GridView {

	public FullyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry beside its two mode
		// bits; AT_MOST lets the grid take only the height its rows need.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
