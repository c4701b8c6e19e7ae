/*
 * A full-size View that its constructor adds to the layout it covers, starting GONE. show and hide
 * flip its visibility and call the listener only when the visibility really changes, so repeated
 * calls do nothing.
 */
package com.quaviro.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dimming layer over a given layout. It is added to that layout hidden; show and hide switch
 * it and tell the listener. When it can be cancelled, a tap on it hides it.
 */
public class MaskView extends View {

    private boolean canCancel;
    private MaskListener maskListener;

    public interface MaskListener {
        void onShow();

        void onHide();
    }

    public MaskView(Context context, ViewGroup maskLayout) {
        super(context);
        setBackgroundColor(0x80000000);
        setVisibility(GONE);
        // Having a click listener makes the mask clickable, so it takes taps meant for views under
        // it even when canCancel is false.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canCancel) {
                    hide();
                }
            }
        });
        // Match-parent in both directions, so it spans the whole layout it is added to.
        maskLayout.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public void setOnMaskListener(MaskListener maskListener) {
        this.maskListener = maskListener;
    }

    public void show() {
        // The checks keep the listener from firing twice; an INVISIBLE mask also counts as hidden
        // here.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (maskListener != null) {
                maskListener.onShow();
            }
        }
    }

    public void hide() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (maskListener != null) {
                maskListener.onHide();
            }
        }
    }
}
