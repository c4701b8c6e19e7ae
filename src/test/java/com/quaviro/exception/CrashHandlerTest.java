package com.quaviro.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quaviro.sled.util.SharedPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A crash is kept (encoded by Base64Util) for ErrorLogThread to send at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {

    @Test
    public void keepsTheCrashReportForTheNextStart() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("database locked");
            });
            thread.start();
            thread.join(5000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }

        String report = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).getExceptionInfo();
        assertTrue(report, report.startsWith("java.lang.IllegalStateException: database locked"));
        assertTrue(report, report.contains("at " + CrashHandlerTest.class.getName()));
        assertEquals(1, handedOn.size());
    }
}
