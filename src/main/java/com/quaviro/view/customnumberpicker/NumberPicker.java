/*
 * Subclasses the platform picker to offer a listener that receives this subclass. The setter wraps
 * it in a platform listener that forwards each change, and null clears the listener.
 */
package com.quaviro.view.customnumberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform number picker, with a value listener that is handed this class.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same simple name as the platform interface, so the platform one is written with its full
     * package in this class.
     */
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    /**
     * An overload, not an override: the parameter type differs, so the platform setter stays
     * callable too.
     */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null : new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
