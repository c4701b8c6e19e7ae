/*
 * Shows a toast with the shared DataUtil context from any thread. On the main thread it shows at
 * once; from any other thread the same toast is posted to the main looper.
 */
package com.melvirex.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ShowToastUtil {

    //弹出提示
    private static Handler uiHandler = new Handler(Looper.getMainLooper());

    public static void postToast(final String text, final int duration) {
        // A toast must be created on a thread with a looper. Comparing against the main looper
        // avoids an extra post when already on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(DataUtil.instance, text, duration).show();
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DataUtil.instance, text, duration).show();
                }
            });
        }
    }


}
