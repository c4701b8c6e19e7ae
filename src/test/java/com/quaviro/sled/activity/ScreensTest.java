/*
 * Opens the version and share screens directly, without the tab walk, and checks what they load
 * from the server started by WelcomeMDTest.startServer. Their background work posts to the main
 * thread. idleUntil therefore drains the main looper at a standing clock and polls through
 * WelcomeMDTest.waitFor for up to 10 s.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaviro.AppGlobal;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.model.AppConfigModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import com.quaviro.sled.middle.WelcomeMDTest;

/** Screens of the settings and the me tab that run on their own, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void server() throws Exception {
        // Runs before every test, not once for the class.
        WelcomeMDTest.startServer();
    }

    /** Waits for the app's worker thread, running what it posts to the main thread. */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        return WelcomeMDTest.waitFor(() -> {
            // Idles first so that results the worker posted are applied before the condition is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        }, 10000);
    }

    @Test
    public void versionScreenShowsTheRunningVersionAsTheNewest() throws Exception {
        VersionActivity screen = Robolectric.buildActivity(VersionActivity.class).setup().get();
        View newest = screen.findViewById(R.id.versionByNow_layout);

        // The newest-version layout shows once the version check answers, and the upgrade layout
        // must stay hidden.
        assertTrue(idleUntil(() -> newest.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, screen.findViewById(R.id.up_grade_layout).getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.version_textView)).getText().toString().endsWith(AppGlobal.versionName));
    }

    @Test
    public void shareScreenShowsTheShareAddressAsQrCodeAndOffersTheChannels() throws Exception {
        // Removes any stored config so the screen has to fetch it. The later assertion then proves
        // that the fetched value was stored.
        AppConfigModel.deleteByCode("SHARE_APP");
        JmtShareActivity screen = Robolectric.buildActivity(JmtShareActivity.class).setup().get();
        ImageView code = (ImageView) screen.findViewById(R.id.qrcode_img);

        assertTrue(idleUntil(() -> code.getDrawable() != null));
        assertEquals("http://127.0.0.1:18080/portal/share/", AppConfigModel.getConfigByCode("SHARE_APP").getValue());

        screen.findViewById(R.id.share_list).performClick();
        // The click posts the popup, and idling lets it show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow channels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(channels);
        // The popup's channel list holds exactly four entries.
        assertEquals(4, ((ViewGroup) channels.getContentView().findViewById(R.id.channel_list)).getChildCount());
    }
}
