/*
 * Tints an activity's status bar with the colour string held in BingoApplication.colorValue.
 */
package com.quaviro.sled.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.quaviro.BingoApplication;

/**
 * Colours the status bar with the app's theme colour.
 */
public class InitSystembar {

    public static void initSystemBar(Activity activity) {
        // setStatusBarColor needs API 21; with a null or empty colour value the bar keeps its
        // default colour.
        if (Build.VERSION.SDK_INT >= 21 && !TextUtils.isEmpty(BingoApplication.colorValue)) {
            activity.getWindow().setStatusBarColor(Color.parseColor(BingoApplication.colorValue));
        }
    }
}
