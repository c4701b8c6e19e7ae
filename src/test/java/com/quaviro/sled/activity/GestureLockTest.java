/*
 * Exercises the gesture lock in three steps: setting a pattern by drawing it twice on
 * SetLockActivity, verifying it on LockVerifyActivity, and being asked for it again when
 * MainActivity returns after the screen goes off. A signed-in login info is set before each test.
 * The stored pattern for that user id is cleared before and after, because SharedPrefManager and
 * the need-lock flag are shared by the whole process. draw turns grid indices into touch events on
 * the real LockView, so the screens' own listeners do the matching.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.authentication.LoginInfo;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.view.LockView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /**
     * Fetched after the login info is set, and used both to arrange a stored pattern and to read
     * what a screen saved.
     */
    private SharedPrefManager prefs;

    @Before
    public void signedIn() {
        LoginInfo info = new LoginInfo();
        info.setUserId("u-zhangsan");
        info.setLoginId("zhangsan");
        AuthManager.setLoginInfo(info);
        prefs = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
        // The manager is one for the process: a lock set by an earlier test is dropped.
        prefs.setLockScreenPwd("u-zhangsan", null);
    }

    @After
    public void signOut() {
        // The lock and its flag outlive a test (one SharedPrefManager, static flag): drop them.
        prefs.setLockScreenPwd("u-zhangsan", null);
        JMTApplication.setNeedStartScreenLock(false);
        AuthManager.setLoginInfo(null);
    }

    /** Draws the points (0..8, row by row) on the pad as a finger would. */
    static void draw(LockView view, int... points) {
        // The pad is treated as a centred 3x3 square on its smaller side. For a 300x400 view the
        // cells are 100, the top offset is 50, and point 5 (row 1, column 2) lands at x=250,
        // y=200.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = (view.getWidth() - 3 * cell) / 2 + cell * (points[i] % 3 + 0.5f);
            float y = (view.getHeight() - 3 * cell) / 2 + cell * (points[i] / 3 + 0.5f);
            // The first point presses and the rest move. All events share one down time and are 1
            // ms apart, so the view reads them as one stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
        }
        // The up event at (-1,-1) ends the stroke off the grid, so it adds no point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length, MotionEvent.ACTION_UP, -1, -1, 0));
        // Idling the main looper runs whatever the view and the activity posted when the stroke
        // ended, such as a check or a finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setLockByDrawingTwice() {
        SetLockActivity screen = Robolectric.buildActivity(SetLockActivity.class).setup().get();
        LockView pad = (LockView) screen.findViewById(R.id.lock_view);

        draw(pad, 0, 1, 2, 5, 8);
        // The first drawing is held and the second is compared with it. Here they differ by the
        // last point.
        draw(pad, 0, 1, 2, 5);
        // The second drawing differs: nothing is stored, the user starts over.
        assertFalse(screen.isFinishing());
        assertEquals(null, prefs.getLockScreenPwd("u-zhangsan"));

        draw(pad, 0, 4, 8, 7);
        draw(pad, 0, 4, 8, 7);
        // The pattern is stored as its indices, each followed by a comma, the last one included.
        assertEquals("0,4,8,7,", prefs.getLockScreenPwd("u-zhangsan"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongGestureIsRefusedRightOneLetsIn() {
        prefs.setLockScreenPwd("u-zhangsan", "0,4,8,7,");
        JMTApplication.setNeedStartScreenLock(true);
        LockVerifyActivity screen = Robolectric.buildActivity(LockVerifyActivity.class).setup().get();
        LockView pad = (LockView) screen.findViewById(R.id.lock_view);

        // Three points do not match the stored four. The tip becomes visible and the screen stays
        // open.
        draw(pad, 0, 4, 8);
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lock_pwd_tip).getVisibility());

        draw(pad, 0, 4, 8, 7);
        assertTrue(screen.isFinishing());
        assertEquals(LockVerifyActivity.REQUEST_CODE_SUCCESS, shadowOf(screen).getResultCode());
    }

    @Test
    public void setLockIsAskedForOnReturnAfterScreenOff() throws Exception {
        TabScreen.server();
        TabScreen.areasLoaded();
        prefs.setLockScreenPwd("u-zhangsan", "0,4,8,7,");
        // The flag starts false, so only the screen-off broadcast can make the return ask for the
        // lock.
        JMTApplication.setNeedStartScreenLock(false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // The activity is stopped before the broadcast, as it would be when the screen goes off,
        // and then restarted to run the return path.
        main.pause().stop();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        main.restart().start().resume();
        Intent next;
        // Other activities started on the way are drained. The loop ends at the verify screen, or
        // at null if it was never started, which fails the assertion.
        do next = shadowOf(main.get()).getNextStartedActivity();
        while (next != null && !LockVerifyActivity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue(next != null);
    }
}
