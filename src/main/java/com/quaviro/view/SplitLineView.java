/*
 * Draws a thin horizontal divider: a FrameLayout holding one child view that is as wide as the
 * parent and one pixel tall, with a color resource as its background. Every constructor adds that
 * child through initialize.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quaviro.sdk.R;

public class SplitLineView extends FrameLayout {

    protected final int SPLIT_LINE_COLOR = R.color.list_split_line;;
    protected View lineView;

    public SplitLineView(Context context) {
        super(context);
        initialize();
    }

    public SplitLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SplitLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    protected void initialize() {
        lineView = new View(getContext());
        lineView.setBackgroundResource(SPLIT_LINE_COLOR);
        FrameLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        addView(lineView, params);
    }

    public void setPaddingLeft(int padding) {
        // Replaces all four paddings, so any top, right or bottom padding is cleared.
        setPadding(padding, 0, 0, 0);
    }

}
