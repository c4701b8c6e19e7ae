/*
 * Calls WheelSelectPlugin's oneSelect action in a BingoTouchActivity, drags the WheelView of the
 * dialog it opens with synthetic touches, presses OK, and checks the callback script the web view
 * is asked to load. The main looper is idled after exec and after the click, because the dialog
 * and the reply are both posted to it.
 */
package com.quaviro.touch.plugins.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import bingo.touch.link.BingoTouchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A light app's page lets the user pick one entry on a wheel. */
@RunWith(RobolectricTestRunner.class)
public class WheelSelectPluginTest {

    /**
     * Each event is sent at x 10 with the same down time and event time, so only y changes between
     * events.
     */
    private static void touch(WheelView wheel, int action, float y) {
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void oneSelectAnswersTheEntryDraggedTo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingoTouchActivity.class)
                .putExtra("startUrl", "file:///android_asset/www/index.html");
        BingoTouchActivity app = Robolectric.buildActivity(BingoTouchActivity.class, intent).setup().get();
        // The second argument, "1", is the key of the first entry, and the wheel opens on index 0.
        app.appView.pluginManager.exec("WheelSelectPlugin", "oneSelect", "wheel1",
                "[[{\"key\":\"1\",\"value\":\"男\"},{\"key\":\"2\",\"value\":\"女\"},{\"key\":\"9\",\"value\":\"未说明\"}],"
                        + "\"1\",\"性别\",{\"sureBtn\":\"确定\",\"cancelBtn\":\"取消\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        WheelView wheel = (WheelView) shadowOf(dialog).getView();
        assertEquals(0, wheel.getCurrentItem());

        // Dragged up by two rows: the third entry comes to the middle.
        int row = wheel.getChildAt(0).getLayoutParams().height;
        touch(wheel, MotionEvent.ACTION_DOWN, 300);
        touch(wheel, MotionEvent.ACTION_MOVE, 300 - 2 * row - 1);
        touch(wheel, MotionEvent.ACTION_UP, 300 - 2 * row - 1);
        assertEquals(2, wheel.getCurrentItem());

        // OK hands back the whole entry at index 2, the one with key "9" and its value, with
        // keepCallback false, so the page's callback is released.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:cordova.callbackFromNative(\"wheel1\",true,1,[{\"key\":\"9\",\"value\":\"未说明\"}],false);",
                shadowOf(app.appView).getLastLoadedUrl());
    }
}
