package com.quaviro.sled;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;

import com.quaviro.BingoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushApplicationTest {

    /** When the system lists no process for it, the app still starts as the app's own process. */
    @Test
    public void unnamedProcessStartsAsTheApp() {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        shadowOf((ActivityManager) base.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        PushApplication app = new PushApplication();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ClassParameter.from(Context.class, base));

        app.onCreate();

        assertSame(app, BingoApplication.getInstance());
    }
}
