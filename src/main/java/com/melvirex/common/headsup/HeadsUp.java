/*
 * Pairs a built notification with a flag HeadsUpManager reads when closing it. The constructor is
 * package-private, so instances come from the Builder or other code in this package.
 */
package com.melvirex.common.headsup;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * A heads-up notification: the notification its Builder builds, with high priority so that the
 * system floats it over the screen. HeadsUpManager shows it; with the status bar activated it
 * stays in the notification list after it floated.
 */
public class HeadsUp {

    private final Notification notification;
    /**
     * Defaults to true; with false, HeadsUpManager.close cancels the notification.
     */
    private boolean activateStatusBar = true;

    HeadsUp(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setActivateStatusBar(boolean activateStatusBar) {
        this.activateStatusBar = activateStatusBar;
    }

    boolean isActivateStatusBar() {
        return activateStatusBar;
    }

    public static class Builder extends NotificationCompat.Builder {

        public Builder(Context context) {
            super(context);
        }

        public HeadsUp buildHeadUp() {
            Notification notification = build();
            // Priority is set on the finished Notification after build(), so it overrides any
            // priority given to the builder.
            notification.priority = Notification.PRIORITY_HIGH;
            return new HeadsUp(notification);
        }
    }
}
