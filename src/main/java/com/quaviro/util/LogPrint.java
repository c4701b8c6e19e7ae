/*
 * Thin wrappers over android.util.Log at debug and warning level, with a fixed default tag.
 */
package com.quaviro.util;

import android.util.Log;

/**
 * Log output of the app.
 */
public class LogPrint {

    private static final String TAG = "LogPrint";

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        // A null message is logged as "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
