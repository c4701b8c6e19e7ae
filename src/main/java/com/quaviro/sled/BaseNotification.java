/*
 * A Notification subclass that posts and cancels itself through the system NotificationManager
 * under an id fixed at construction.
 */
package com.quaviro.sled;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class BaseNotification extends Notification{

    protected Context context;
    /**
     * A process-wide counter starting at 1. Each instance takes the next value, so instances do
     * not replace one another's notification.
     */
    protected static int NOTIFICATION_ID = 1;
    protected NotificationManager notificationManager;
    protected int id;
    public BaseNotification(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.id = NOTIFICATION_ID++;
    }

    public void notifyTo() {
        try {
            // notify with the same id updates the posted notification in place. Any exception is
            // printed and swallowed, so callers get no failure signal.
            notificationManager.notify(id, this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void cancel() {
        notificationManager.cancel(id);
    }
}
