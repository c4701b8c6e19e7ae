/*
 * A GridView that measures with an effectively unbounded height, so it is as tall as all its rows,
 * and then draws divider lines over its cells.
 */
package com.quaviro.sled.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Grid of app or category cells inside a scrolling page: it takes the height of all its rows
 * and draws a thin line between the cells.
 */
public class LineGridView extends GridView {
	private final Paint paint = new Paint();

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the same measure as FullyGridView: an at-most height large enough for every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		for (int i = 0; i < getChildCount(); i++) {
			View cell = getChildAt(i);
			// Each cell gets lines on its right and bottom edges only, so neighbouring cells share
			// one line. The grid's outer top and left edges stay bare, and the last column also
			// draws its right edge.
			canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), paint);
			canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), paint);
		}
	}
}
