/*
 * Builds a bottom sheet of text buttons at runtime and lays it over the activity. The sheet is a
 * full-screen dimmed frame whose own click hides it; show rebuilds the button column every time
 * and attaches the frame to the activity's content only once. Choice buttons only report their
 * index, so the caller decides when to hide; the last button always hides without reporting.
 */
package com.quaviro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.util.Method;

/**
 * A list of choices over the lower part of the screen, with a cancel button under it. show adds
 * the sheet over the content of the activity it was built with; a tap on a choice reports its
 * index, and cancel or a tap on the dimmed area above hides it. The handler hides it itself.
 */
public class ActionSheet extends FrameLayout {

    public ActionSheet(Context context) {
        this(context, null);
    }

    public ActionSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionSheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 0x80000000 is black at half opacity, dimming the screen behind the sheet.
        setBackgroundColor(0x80000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void show(String[] items, final Method.Action1<Integer> onItem) {
        removeAllViews();
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.LTGRAY);
        // The column is clickable so taps on it, including the gaps between buttons, stop there
        // instead of reaching the frame's hide listener.
        list.setClickable(true);
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            addButton(list, items[i], 1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItem.invoke(index);
                }
            });
        }
        // The last button gets a 16 dip gap from the choices above it.
        addButton(list, "取消", 16).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Added only when not yet attached, so a second show reuses the same place; getContext
        // must be an Activity or the cast fails.
        if (getParent() == null) {
            ((Activity) getContext()).addContentView(this,
                    new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private TextView addButton(LinearLayout list, String text, int marginTopDip) {
        float density = getResources().getDisplayMetrics().density;
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(17);
        button.setTextColor(Color.BLACK);
        button.setBackgroundColor(Color.WHITE);
        button.setMinHeight((int) (48 * density));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The first button has no top margin; the others leave 1 dip (or 16) of the light grey
        // column showing as a separator, e.g. 2 px at density 2.
        params.topMargin = list.getChildCount() == 0 ? 0 : (int) (marginTopDip * density);
        list.addView(button, params);
        return button;
    }
}
