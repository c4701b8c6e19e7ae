/*
 * Lazy singleton around the system NotificationManager. It keeps the last heads-up and its id so
 * that close() knows what to cancel.
 */
package com.melvirex.common.headsup;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Shows heads-up notifications, one at a time: a new one replaces the one shown.
 */
public class HeadsUpManager {

    private static HeadsUpManager instance;
    private final NotificationManager manager;
    private HeadsUp shown;
    private int shownId;

    private HeadsUpManager(Context context) {
        // Uses the application context, so the singleton does not keep the first caller's
        // activity.
        manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized HeadsUpManager getInstant(Context context) {
        if (instance == null) {
            instance = new HeadsUpManager(context);
        }
        return instance;
    }

    public synchronized void notify(int id, HeadsUp headsUp) {
        // The previous heads-up is closed first. One without status bar activation is cancelled;
        // otherwise it stays in the list.
        close();
        shown = headsUp;
        shownId = id;
        manager.notify(id, headsUp.getNotification());
    }

    /**
     * Closes the heads-up shown. One that does not activate the status bar leaves no notification.
     */
    public synchronized void close() {
        if (shown != null && !shown.isActivateStatusBar()) {
            manager.cancel(shownId);
        }
        shown = null;
    }
}
