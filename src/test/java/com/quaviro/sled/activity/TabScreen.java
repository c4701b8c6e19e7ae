/*
 * Shared steps for tests that go through the main screen: start the server, sync the areas, sign
 * in, open MainActivity and tap a tab, then read texts out of view trees. In these tests the main
 * looper runs only when told, and its clock stands still unless advanced. frames, until and
 * idleUntil are how work posted from background threads gets run. until moves the clock 10 ms
 * after each task, idleUntil keeps it still, and setUp moves it from a side thread during setup.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.sled.thread.AreaThread;
import com.obdelin.view.itemview.CommonMenuItemView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The steps a test of a tab takes through the app's main screen, MainActivity. */
public class TabScreen {

    /** Starts the stand-in server; the ports may be held by another run, so it waits its turn. */
    public static void server() throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                // Only a BindException is retried; any other failure propagates at once.
                StandInServer.start();
                return;
            } catch (BindException e) {
                // After 60 retries 5 s apart, about five minutes, the 61st BindException is
                // thrown.
                if (tries == 60) throw e;
                Thread.sleep(5000);
            }
        }
    }

    /** The app's start-up area sync (AreaThread) stores the areas and selects the first. */
    public static void areasLoaded() throws Exception {
        AreaThread sync = new AreaThread();
        sync.start();
        // join waits at most 10 s. The assertion fails if no area is selected by then, even while
        // the thread still runs.
        sync.join(10000);
        assertTrue(Location.getSelectArea() != null);
    }

    /** Signed in as the account (password Jmt@2024), with the stored areas, as after the login screen. */
    public static void signedIn(String account) throws Exception {
        // One SharedPrefManager a process, bound to the first test's application: this test's application gets its own.
        ReflectionHelpers.setStaticField(SharedPrefManager.class, "instance", null);
        areasLoaded();
        // Clears the client's session and the stored login before signing in, so an earlier test's
        // user does not carry over.
        HttpRequestClient.logout();
        AuthManager.setLoginInfo(null);
        WelcomeActivityTest.signIn(account);
    }

    /**
     * Sets the screen up as Android does. Setup idles the main looper; a scroll that posts itself
     * until the clock moves (a refresh header's) would hold that idle for ever at a standing clock,
     * so the clock moves meanwhile, as a device's.
     */
    public static <T extends Activity> T setUp(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        // Every 50 ms of wall time the clock moves 16 ms, about one frame.
        Thread clock = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(50);
                    ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                }
            } catch (InterruptedException e) {
                // set up
            }
        });
        clock.start();
        try {
            // The finally block stops the clock thread even if setup throws; the interrupt ends
            // its loop through the catch.
            return screen.setup().get();
        } finally {
            clock.interrupt();
        }
    }

    /** Opens the main screen as the splash screen does and taps the tab of the key in the tab bar. */
    public static MainActivity open(String key) {
        // An empty intent, with no extras.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        item(screen, key).performClick();
        // Twenty frames, 200 ms of clock time, let the tab switch's posted work run.
        frames(20);
        return screen;
    }

    /** The tab bar's item of the key. */
    public static View item(MainActivity screen, String key) {
        for (View v : views(screen.getWindow().getDecorView())) {
            // Searches the whole window tree and takes the first item with the key. If none
            // matches, an AssertionError names the key.
            if (v instanceof CommonMenuItemView && key.equals(((CommonMenuItemView) v).key)) return v;
        }
        throw new AssertionError("no tab " + key);
    }

    /** The key of the tab checked in the screen's tab bar. */
    public static String checkedTab(MainActivity screen) {
        for (View v : views(screen.getWindow().getDecorView())) {
            if (v instanceof CommonMenuItemView && ((CommonMenuItemView) v).isChecked) return ((CommonMenuItemView) v).key;
        }
        // Returns null when no item is checked.
        return null;
    }

    /** The view of the screen's tab fragment of that class. */
    public static View tab(MainActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getAdded()) {
            // Only added fragments are searched, and the first instance of the type wins. Its view
            // is null if it was never created.
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Runs the main looper's tasks one at a time with the clock moving on 10 ms after each, as
     * frames do (the refresh header's scroll posts itself until its scroller, on that clock, ends).
     */
    public static void frames(int count) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < count; i++) {
            // Runs a task only when one is queued. The clock still advances while the looper is
            // idle, so delayed tasks come due.
            if (!main.isIdle()) main.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    /** Runs frames until the condition holds (background loads post their results there). */
    public static boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline is in wall time, not looper time.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            frames(20);
            if (condition.getAsBoolean()) return true;
            // The condition is always checked at least once, after 20 frames, before a false
            // return, even when millis is 0.
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper at a standing clock until the condition holds (the app's background
     * work goes on meanwhile); false after millis.
     */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // With millis of 0 or less the loop never runs, and the method returns false without
        // checking the condition.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** The texts of the shown text views under the view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : views(root)) {
            // isShown needs the view and all its ancestors to be visible and attached, whereas
            // rows checks only the view's own visibility.
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The texts of the list's rows, all of them, as its adapter makes them. */
    public static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        // The adapter must be set; a null adapter throws here.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView; with a header adapter, header
            // positions are included.
            for (View v : views(list.getAdapter().getView(i, null, list))) {
                if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /**
     * Pre-order, depth first: each parent comes before its children, and children follow index
     * order, which is the reading order texts relies on.
     */
    static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }
}
