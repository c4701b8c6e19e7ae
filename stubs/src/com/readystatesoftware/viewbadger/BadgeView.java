// Stand-in for android-viewbadger (com.readystatesoftware.viewbadger.BadgeView), not served by any
// registry: a TextView badge drawn over a target view. The target is put into a FrameLayout in its
// place, the badge on top of it at the chosen corner; show()/hide() make it (in)visible.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    private int position = POSITION_TOP_RIGHT;
    private int margin;

    /**
     * The badge gets no background, text colour or default margin here (margin starts at 0),
     * unlike the library, which draws a red rounded badge with white text.
     */
    public BadgeView(Context context, View target) {
        super(context);
        setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(context);
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        parent.addView(container, index, lp);
        container.addView(target);
        container.addView(this);
    }

    public void setBadgePosition(int position) {
        this.position = position;
    }

    public void setBadgeMargin(int margin) {
        this.margin = margin;
    }

    public void show() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | (position == POSITION_TOP_LEFT ? Gravity.LEFT : Gravity.RIGHT));
        lp.setMargins(margin, margin, margin, 0);
        setLayoutParams(lp);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
