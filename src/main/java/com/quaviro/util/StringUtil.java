/*
 * Tests text for null, empty or whitespace-only content, e.g. " \t" counts.
 */
package com.quaviro.util;

/**
 * String tests.
 */
public class StringUtil {

    public static boolean isNullOrWhiteSpace(String str) {
        return str == null || str.trim().length() == 0;
    }
}
