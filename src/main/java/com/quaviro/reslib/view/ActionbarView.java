/*
 * Builds a title bar from the view_actionbar layout inflated into itself, configures it once from
 * XML attributes, and relays taps to a listener set later. Only the title and left text can change
 * after construction; the right text and both icons stay as the attributes set them. A tap before
 * setListenEvent, or after it is set to null, does nothing.
 */
package com.quaviro.reslib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.reslib.R;

/**
 * The title bar of a screen (layout view_actionbar): a back area on the left (icon and text), the
 * title in the middle and an optional right area (text or icon). Layouts set it up with the
 * attributes txtTitle, txtLeft, txtRight, showIconLeft (default true), btnBackIcon and rightIcon.
 * Taps on the left and right areas go to the ListenEvent.
 */
public class ActionbarView extends RelativeLayout {

    private TextView titleView;
    private TextView backTextView;
    private ListenEvent listenEvent;

    public interface ListenEvent {
        void onBack();

        void onRight();
    }

    /**
     * The only constructor needs an AttributeSet, as layout inflation supplies.
     */
    public ActionbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as parent attaches the layout's views under this RelativeLayout, so
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_actionbar, this);
        titleView = (TextView) findViewById(R.id.txt_title);
        backTextView = (TextView) findViewById(R.id.txt_back);
        TextView rightTextView = (TextView) findViewById(R.id.txt_right);
        ImageView backIconView = (ImageView) findViewById(R.id.btn_icon);
        ImageView rightIconView = (ImageView) findViewById(R.id.btn_icon_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionbarView);
        // An unset string attribute reads as null, which leaves the text empty.
        titleView.setText(a.getString(R.styleable.ActionbarView_txtTitle));
        backTextView.setText(a.getString(R.styleable.ActionbarView_txtLeft));
        rightTextView.setText(a.getString(R.styleable.ActionbarView_txtRight));
        backIconView.setVisibility(a.getBoolean(R.styleable.ActionbarView_showIconLeft, true) ? VISIBLE : GONE);
        // Without btnBackIcon the back image is left as inflated.
        if (a.hasValue(R.styleable.ActionbarView_btnBackIcon)) {
            backIconView.setImageDrawable(a.getDrawable(R.styleable.ActionbarView_btnBackIcon));
        }
        // The right icon is hidden unless rightIcon is set, whereas the left icon shows by
        // default.
        if (a.hasValue(R.styleable.ActionbarView_rightIcon)) {
            rightIconView.setImageDrawable(a.getDrawable(R.styleable.ActionbarView_rightIcon));
        } else {
            rightIconView.setVisibility(GONE);
        }
        // Returns the TypedArray for reuse; no attribute may be read from it after this.
        a.recycle();

        findViewById(R.id.action_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap, so the listener can be set or replaced at any time after
                // construction.
                if (listenEvent != null) {
                    listenEvent.onBack();
                }
            }
        });
        findViewById(R.id.action_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenEvent != null) {
                    listenEvent.onRight();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTxtLeft(String txtLeft) {
        backTextView.setText(txtLeft);
    }

    public void setListenEvent(ListenEvent listenEvent) {
        this.listenEvent = listenEvent;
    }
}
