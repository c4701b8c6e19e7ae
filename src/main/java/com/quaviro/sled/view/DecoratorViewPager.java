/*
 * A ViewPager that, on every touch event it receives, asks the parent given to setNestedpParent
 * not to intercept, so that parent cannot claim a drag as its own scroll.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * ViewPager inside a scrolling or pull-to-refresh page: while a finger is on it, the given
 * parent does not take the touch away, so a sideways swipe turns the page.
 */
public class DecoratorViewPager extends ViewPager {
    private ViewGroup nestedParent;

    public DecoratorViewPager(Context context) {
        super(context);
    }

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedpParent(ViewGroup parent) {
        nestedParent = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a parent set, this is a plain ViewPager. The request is renewed on each event
        // because the framework clears it between gestures.
        if (nestedParent != null)
            nestedParent.requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
