/*
 * Static helpers for the custom NumberPicker and for calendar arithmetic; none keep state.
 */
package com.quaviro.view.datetimepickerdialog;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.quaviro.view.customnumberpicker.NumberPicker;

import java.lang.reflect.Field;

public class DateTimePickerUtil {

    /**
     * With editable false the number can only be scrolled, not typed.
     */
    public static void setNumberPickerEditable(NumberPicker numberPicker, boolean editable) {
        // Blocking descendant focus keeps the picker's inner text field from taking focus and the
        // keyboard.
        numberPicker.setDescendantFocusability(editable ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * The platform picker has no setter for the colour of the lines around the selected number,
     * so its divider drawable is replaced.
     */
    public static void setNumberPickerDividerColor(NumberPicker numberPicker, int color) {
        try {
            // Reads the platform class's private field by name; if it is missing or cannot be set,
            // the trace is printed and the picker keeps its divider.
            Field field = android.widget.NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(numberPicker, new ColorDrawable(color));
            numberPicker.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isLeap(int year) {
        // Divisible by 4 but not by 100, or divisible by 400: 8 and 400 are leap years, 100 and
        // 300 are not.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }
}
