/*
 * Turns colour text into an Android colour int, either throwing on bad text or falling back to a
 * default.
 */
package com.quaviro.util;

import android.graphics.Color;

/**
 * Colour text ("#RRGGBB", "#AARRGGBB" or a colour name) to a colour int.
 */
public class ColorUtil {

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    /**
     * def when the text is empty or not a colour.
     */
    public static int parseColor(String color, int def) {
        try {
            return parseColor(color);
        } catch (Exception e) {
            // Any exception from parsing, not only a bad format, gives def.
            return def;
        }
    }
}
