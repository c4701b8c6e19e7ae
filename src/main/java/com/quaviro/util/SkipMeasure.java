/*
 * Decides on each onMeasure call whether a view may skip measuring, from the count of passes and
 * the time since the first one. When it skips, it re-applies the view's last measured size itself
 * through View's protected setMeasuredDimension, reached by reflection. The limits are read on
 * every call; only the start time is fixed, by the first call.
 */
package com.quaviro.util;

import android.view.View;

import com.quaviro.reflect.ClassesMatcher;
import com.quaviro.reflect.Reflector;

import java.lang.reflect.Method;

/**
 * Lets a heavy view skip its measure pass once it has been measured enough: it measures for
 * its first needMeasureCount passes and, after the first pass, for timeInterval milliseconds;
 * later passes keep the size measured last.
 * <pre>
 * protected void onMeasure(int w, int h) { if (!skipMeasure.skip()) super.onMeasure(w, h); }
 * </pre>
 */
public class SkipMeasure {
    protected View view;
    protected int needMeasureCount;
    protected long timeInterval;
    protected int measureCount;
    protected long firstMeasureTime;

    public SkipMeasure(View view) {
        this.view = view;
    }

    public void setNeedMeasureCount(int needMeasureCount) {
        this.needMeasureCount = needMeasureCount;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    /**
     * true when the caller must not measure; the view then keeps its last measured size.
     */
    public boolean skip() {
        long now = System.currentTimeMillis();
        if (measureCount == 0)
            firstMeasureTime = now;
        // e.g. needMeasureCount 2 and timeInterval 500: the first two passes measure, as does any
        // later pass within 500 ms of the first; with both left at 0 even the first pass is
        // skipped.
        if (measureCount < needMeasureCount || now - firstMeasureTime < timeInterval) {
            measureCount++;
            return false;
        }
        try {
            // View.measure requires onMeasure to set a size; setMeasuredDimension is protected.
            Method method = Reflector.Cache.getMethod(View.class, "setMeasuredDimension", new ClassesMatcher(new Class<?>[] { int.class, int.class }));
            // The AndState values keep the measured-state flags along with the sizes.
            method.invoke(view, view.getMeasuredWidthAndState(), view.getMeasuredHeightAndState());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // If reflection fails the caller measures normally.
            return false;
        }
    }
}
