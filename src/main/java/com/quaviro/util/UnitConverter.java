/*
 * Converts sizes to pixels through TypedValue and the context's display metrics; dip2px rounds the
 * result to a whole pixel.
 */
package com.quaviro.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Converts sizes between units with the display metrics of a context.
 */
public class UnitConverter {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Converts a value in the given TypedValue unit (COMPLEX_UNIT_DIP, ...) to pixels.
     */
    public static float applyDimension(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, getDisplayMetrics(context));
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds a positive result to the nearest pixel, e.g. 3 dip at
        // density 1.5 gives 4.5, then 5.
        return (int) (applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, dip) + 0.5f);
    }
}
