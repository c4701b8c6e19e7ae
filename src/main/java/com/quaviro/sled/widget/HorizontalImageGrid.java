/*
 * Lays out images as square cells in a GridLayout, one cell per column width, with an equal margin
 * on every side taken from a styled dimension attribute. Each cell's side is (width minus left and
 * right padding) divided by the column count, minus twice the margin. addView gives each child new
 * params with that margin and size. If the grid has no width when it is measured, a one-shot
 * global layout listener works out the size after layout and resizes every existing child.
 */
package com.quaviro.sled.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;

import com.quaviro.ewtplat.R;

/**
 * HorizontalImageGrid
 * <br>
 * 作用：通过网格布局来显示图片
 */
@TargetApi(14)
public class HorizontalImageGrid extends GridLayout {
	private static final String TAG = HorizontalImageGrid.class.getSimpleName();

	private int childSize = -1;
	private int padding = 0;

	public HorizontalImageGrid(Context context) {
		this(context, null);
	}

	public HorizontalImageGrid(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalImageGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalImageGrid, defStyle, 0);
		// Reads the first attribute of the HorizontalImageGrid styleable as a dimension,
		// defaulting to 0, and truncates it to whole pixels for use as each child's margin.
		padding = (int) a.getDimension(0, 0);
		a.recycle();
	}

	private void initChildSize() {
		// Registers a listener only when children exist, so a grid that is still empty at measure
		// time never recomputes childSize this way.
		if (getChildCount() > 0) {
			final ViewTreeObserver vto = getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// removeOnGlobalLayoutListener exists from API 16; older devices need the
					// deprecated name. Removing the listener first makes it run only once for each
					// time it is registered.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						getViewTreeObserver().removeOnGlobalLayoutListener(this);
					else
						getViewTreeObserver().removeGlobalOnLayoutListener(this);

					// Example: width 600, no padding, 3 columns, margin 10 gives 600 / 3 - 20 =
					// 180 pixels per side.
					childSize = (getWidth() - getPaddingLeft() - getPaddingRight()) / getColumnCount() - padding * 2;
					resetChildSize();
				}
			});
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Fresh params keep only the caller's width and height and drop any row or column spec, so
		// children fill cells in the grid's own order.
		GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
		layoutParams.setMargins(padding, padding, padding, padding);

		layoutParams.height = params.height;
		layoutParams.width = params.width;

		// Before the first layout getWidth() is 0, so the result here is 0 / columns - 2 * margin,
		// not -1, and the child takes that value until resetChildSize runs.
		if (childSize == -1)
			childSize = (getWidth() - getPaddingLeft() - getPaddingRight()) / getColumnCount() - padding * 2;
		if(childSize != -1)
			layoutParams.height = layoutParams.width = childSize;

		super.addView(child, index, layoutParams);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// A width of 0 or less means the view has not been laid out yet, so the size is deferred
		// to the layout listener.
		if (getWidth() <= 0) {
			initChildSize();
		}
	}

	/**
	 * 重置子view的大小
	 */
	private void resetChildSize() {
		if (getChildCount() > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) child.getLayoutParams();
				layoutParams.setMargins(padding, padding, padding, padding);
				layoutParams.height = layoutParams.width = childSize;
				// updateViewLayout applies the new params and requests another layout pass for the
				// child.
				updateViewLayout(child, layoutParams);
			}
		}
	}

}
