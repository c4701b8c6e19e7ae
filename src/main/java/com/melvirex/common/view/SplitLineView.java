/*
 * Draws a thin horizontal divider. From any of its three constructors, this FrameLayout adds one
 * full-width child view filled with the list split-line color, and left padding controls where the
 * line starts.
 */
package com.melvirex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.melvirex.sdk.message.R;

public class SplitLineView extends FrameLayout {

    protected final int SPLIT_LINE_COLOR = R.color.list_split_line;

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

    protected void initialize(){

        lineView = new View(getContext());
        lineView.setBackgroundResource(SPLIT_LINE_COLOR);

        // The height of 1 is in raw pixels, so the line is one physical pixel thick at every
        // screen density.
        addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

    }

    public void setPaddingLeft(int left){
        setPadding(left, 0,0,0);
    }

}
