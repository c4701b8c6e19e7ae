/*
 * Holds the text and duration for one reusable toast and builds a new custom-view Toast from them
 * on every show, after cancelling the one it built before. A screen creates it once with makeText
 * and changes text or duration between shows. It calls cancel when it goes away. The only Toast it
 * ever cancels is the last one it made.
 */
package com.quaviro.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.sdk.R;

/**
 * A toast kept by a screen and shown again and again with new text (layout duration_toast). The
 * duration takes Toast's values. Each show replaces the toast still on screen, so messages shown
 * one after another do not queue up.
 */
public class DurationToast {

    private final Context context;
    private CharSequence text;
    private int duration;
    /**
     * The last Toast built by show; null until the first show.
     */
    private Toast toast;

    private DurationToast(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public static DurationToast makeText(Context context, CharSequence text, int duration) {
        return new DurationToast(context, text, duration);
    }

    /**
     * Only the next show uses the new text; a toast already on screen keeps its old view.
     */
    public void setText(CharSequence text) {
        this.text = text;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void show() {
        // Cancelling first is what keeps quick shows from queueing; on the first show toast is
        // still null and nothing is cancelled.
        cancel();
        View view = LayoutInflater.from(context).inflate(R.layout.duration_toast, null);
        ((TextView) view.findViewById(R.id.text)).setText(text);
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
