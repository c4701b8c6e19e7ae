/*
 * Runs the Android work that Robolectric does not do here, so the start harness and the tests can
 * let the app run: it starts services and fires alarms. run() fires at most one due alarm per
 * call. It then drains the queue of started services, creating each service class once and passing
 * every queued intent to its onStartCommand. until() calls run() repeatedly and moves the main
 * looper on by the real time that has passed between passes. The created services and the start id
 * counter are static and shared across calls; the services are dropped whenever Robolectric
 * supplies a new Application.
 */
package com.prinono.jmt;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Android's part that Robolectric leaves undone, for the start harness and the tests: each service
 * the app starts is created once and handed its start command, and the alarms it sets fire when due.
 */
public class Host {

    /**
     * The application the cached services belong to, compared by identity so that a new test's
     * application starts with no services.
     */
    private static Application app;
    /**
     * Keyed by the resolved service class name, so a second start of the same service reaches the
     * existing instance instead of creating another.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Grows on every delivered start and is never reset, even when services is cleared.
     */
    private static int startId;

    /** Fires the next alarm if it is due and hands each started service intent to its service. */
    @SuppressWarnings("unchecked")
    public static void run() throws Exception {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            services.clear();
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only the earliest scheduled alarm is looked at, so with two alarms due the second fires
        // on a later call.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        boolean rtc = alarm != null && (alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP);
        // Each by the clock the app sets it by: the app's System.currentTimeMillis() is the real clock, SystemClock Robolectric's.
        if (alarm != null && alarm.triggerAtTime <= (rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) alarms.fireAlarm(alarm);
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo found = app.getPackageManager().resolveService(i, 0);
            // An intent that resolves to no declared service is taken off the queue without being
            // delivered.
            if (found == null) continue;
            String name = found.serviceInfo.name;
            if (!services.containsKey(name)) {
                // create() runs onCreate once, before the first onStartCommand, as Android orders
                // them.
                services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create());
            }
            // As Android calls it; Robolectric's startCommand would also idle the main looper.
            services.get(name).get().onStartCommand(i, 0, ++startId);
        }
    }

    /** Runs the app with the main looper's clock following real time until the condition holds; false after millis. */
    public static boolean until(BooleanSupplier condition, long millis) throws Exception {
        // ran marks how far the looper's clock has been moved; each pass moves it by the real
        // milliseconds since then, e.g. 35 after a 20 ms sleep plus 15 ms of work.
        long start = System.currentTimeMillis(), ran = start;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - ran));
            ran = now;
            run();
            if (condition.getAsBoolean()) return true;
            // The condition is tested before the timeout, so a condition met on the last pass
            // still returns true; with millis 0 exactly one pass runs.
            if (now - start > millis) return false;
            Thread.sleep(20);
        }
    }
}
