/*
 * A TextView whose background is rebuilt as a new StateListDrawable every time a setter changes
 * the fill, the pressed colour, the rounding or the radius. Both colours start transparent, so
 * nothing shows until setBackColor or setBackColorSelected is called. The radius only counts while
 * fillet is true.
 */
package com.quaviro.sled.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quaviro.util.UnitConverter;

/**
 * Text button filled with the theme colour: backColor at rest, backColorSelected while pressed
 * or selected; with fillet set its corners are rounded by radius (px, 5dp unless set).
 */
public class ColorTextView extends TextView {
	private boolean fillet;
	private float radius;
	private int backColor = Color.TRANSPARENT;
	private int backColorSelected = Color.TRANSPARENT;

	public ColorTextView(Context context) {
		this(context, null);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default is 5dp converted to pixels; setRadius takes a value already in pixels.
		radius = UnitConverter.dip2px(context, 5);
	}

	public void setFillet(boolean fillet) {
		this.fillet = fillet;
		updateBackground();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		updateBackground();
	}

	public void setBackColor(int color) {
		this.backColor = color;
		updateBackground();
	}

	/** A colour in Color.parseColor's form, e.g. "#1E88E5". */
	public void setBackColor(String color) {
		setBackColor(Color.parseColor(color));
	}

	public void setBackColorSelected(int color) {
		this.backColorSelected = color;
		updateBackground();
	}

	/**
	 * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
	 */
	public void setBackColorSelected(String color) {
		setBackColorSelected(Color.parseColor(color));
	}

	private void updateBackground() {
		StateListDrawable states = new StateListDrawable();
		// A StateListDrawable uses the first entry that matches, so the pressed and selected
		// entries must come before the catch-all entry.
		states.addState(new int[]{android.R.attr.state_pressed}, shape(backColorSelected));
		states.addState(new int[]{android.R.attr.state_selected}, shape(backColorSelected));
		// An empty state set matches every state, so it supplies the resting colour.
		states.addState(new int[0], shape(backColor));
		setBackground(states);
	}

	/**
	 * Each state gets its own drawable, carrying the corner radius as it stood when the background
	 * was rebuilt.
	 */
	private GradientDrawable shape(int color) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		shape.setCornerRadius(fillet ? radius : 0);
		return shape;
	}
}
