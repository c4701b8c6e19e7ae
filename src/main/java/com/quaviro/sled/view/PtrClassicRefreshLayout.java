/*
 * Passes all three view constructors to PtrClassicFrameLayout unchanged, so it behaves exactly
 * like the library frame.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The pull-to-refresh frame of the home and interaction tabs, named in their layouts: the
 * library's classic frame with its default header.
 */
public class PtrClassicRefreshLayout extends PtrClassicFrameLayout {

    public PtrClassicRefreshLayout(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form.
     */
    public PtrClassicRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
