/*
 * Null-defaulting helpers and a lookup of the current process's name.
 */
package com.quaviro.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Small general helpers.
 */
public class Util {

    /**
     * value, or def when value is null.
     */
    public static <T> T def(T value, T def) {
        // Both may be null; then null comes back.
        return value == null ? def : value;
    }

    /**
     * null stays null.
     */
    public static String toString(Object obj) {
        // Unlike String.valueOf, null gives null rather than "null".
        return obj == null ? null : obj.toString();
    }

    /**
     * Name of the process this code runs in (the package name for the app's main process).
     */
    public static String getCurProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        // Matches this process's pid against the running app processes that ActivityManager
        // reports; null when none matches.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid)
                return info.processName;
        }
        return null;
    }
}
