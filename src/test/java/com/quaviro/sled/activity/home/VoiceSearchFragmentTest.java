/*
 * Tests the voice search started by a long press on the tab bar's centre item. speak opens the
 * home tab and sends a touch down. It lets 80 frames pass so the press counts as long, then sends
 * the up with the same down time. The system property standin.speech.words sets the words heard
 * and is cleared after each test; with it unset, the tab shows its no-speech tip and starts
 * nothing. The second test first runs one main screen to completion and destroys it, so the bar
 * comes from what the server answered.
 */
package com.quaviro.sled.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.JmtAppSearchListActivity;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.activity.TabScreen;
import com.quaviro.sled.datasource.TabbarThread;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The centre button of the tab bar: held down, the voice tab listens, and what it heard is searched. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        TabScreen.server();
    }

    @Before
    public void areas() throws Exception {
        TabScreen.areasLoaded();
    }

    @After
    public void quiet() {
        System.clearProperty("standin.speech.words");
    }

    /** Holds the centre button of the tab bar down past a long press, then lets it go. */
    private static MainActivity speak() throws Exception {
        MainActivity screen = TabScreen.open(MainActivity.HOME_KEY);
        View centre = TabScreen.item(screen, MainActivity.COMMON_KEY);
        long down = SystemClock.uptimeMillis();
        // Both events carry the same downTime, which makes them one gesture, at (1, 1) in the
        // item's coordinates.
        centre.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        TabScreen.frames(80);
        centre.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        return screen;
    }

    @Test
    public void heardWordsAreSearched() throws Exception {
        System.setProperty("standin.speech.words", "户口迁移");
        MainActivity screen = speak();
        Intent[] search = new Intent[1];
        // The one-element array lets the lambda keep the intent it took. getNextStartedActivity
        // removes the intent, so a second call would return the next intent or null.
        assertTrue(TabScreen.until(() -> (search[0] = shadowOf(screen).getNextStartedActivity()) != null, 5000));
        assertEquals(JmtAppSearchListActivity.class.getName(), search[0].getComponent().getClassName());
        assertEquals("户口迁移", search[0].getStringExtra("search.keywords"));
    }

    @Test
    public void heldCentreButtonListensOnTheNextStartAfterTheServersBarWasAsked() throws Exception {
        // The first start asks the server for its bar and stores what it answers (TabbarThread), then closes.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, new Intent()).create().start().resume();
        // Waits up to 10 s on each running TabbarThread so its answer is stored before the first
        // screen is destroyed and the second one is started.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof TabbarThread) t.join(10000);
        first.pause().stop().destroy();
        heardWordsAreSearched();
    }

    @Test
    public void noSpeechShowsTheTip() throws Exception {
        MainActivity screen = speak();
        View tip = TabScreen.tab(screen, VoiceSearchFragment.class).findViewById(R.id.no_speak_tip);
        assertTrue(TabScreen.until(() -> tip.getVisibility() == View.VISIBLE, 5000));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
