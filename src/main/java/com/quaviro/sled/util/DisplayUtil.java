/*
 * Gives the screen width in pixels from the context's display metrics, and hands dip conversion on
 * to UnitConverter.
 */
package com.quaviro.sled.util;

import android.content.Context;

import com.quaviro.util.UnitConverter;

/**
 * Screen sizes and dip conversion for dialogs that size themselves to the screen.
 */
public class DisplayUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dip) {
		return UnitConverter.dip2px(context, dip);
	}
}
