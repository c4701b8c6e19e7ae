/*
 * Holds a process-wide list of activities behind the class lock, so adds, removes and snapshots
 * from different threads do not interleave. add ignores an activity that is already listed, so
 * each one appears once however often it is added.
 */
package com.quaviro.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own list of live activities (not android.app.ActivityManager). BaseActivity adds each
 * one in onCreate and removes it in onDestroy; BingoApplication.exit finishes every one listed.
 */
public class ActivityManager {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * A copy, so a caller may finish the activities while it walks them.
     */
    public static synchronized Iterable<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public static synchronized void clear() {
        activities.clear();
    }
}
