/*
 * A LinearLayout that paints a 1dp rounded outline around its bounds after its children, in the
 * colour given to setBorderColor.
 */
package com.quaviro.sled.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quaviro.util.UnitConverter;

/**
 * Row (e.g. a two-button tab bar) outlined with a thin rounded border in borderColor.
 */
public class BorderLinearLayout extends LinearLayout {
	/**
	 * The STROKE style draws only the outline, and anti-aliasing smooths the 4dp corners.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	public BorderLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(UnitConverter.dip2px(context, 1));
		radius = UnitConverter.dip2px(context, 4);
	}

	/**
	 * Until this is called, the border uses Paint's default colour, black.
	 */
	public void setBorderColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn over the children, half the stroke inside each edge so none of it is clipped.
		float inset = paint.getStrokeWidth() / 2;
		// For example, a 3px stroke insets the rectangle by 1.5px, so the stroke's outer edge
		// meets the view's edge.
		canvas.drawRoundRect(inset, inset, getWidth() - inset, getHeight() - inset, radius, radius, paint);
	}
}
