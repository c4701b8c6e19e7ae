/*
 * Removes push notifications on request through the shared PushMessageProcessor. The clear-all
 * action cancels every notification. The clear-one action cancels only the notification identified
 * by the integer "mark" extra. Nothing happens when no processor instance can be obtained.
 */
package com.melvirex.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvirex.common.apns.PushMessageProcessor;

/**
 * 消息通知广播接受者
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        final PushMessageProcessor processer = PushMessageProcessor.getInstance(context);
        if (processer != null) {
            // 清除所有的通知
            if ("com.prinono.jmt.action.CLEAR_NOTIFICATION".equals(intent.getAction())) {
                processer.cancelNotification();
            } else if("com.prinono.jmt.action.CLEAR_NOTIFICATION_ONE".equals(action)){
                // A missing "mark" extra falls back to 0, which is then passed on as the mark to
                // cancel.
                int mark = intent.getIntExtra("mark", 0);
                processer.cancelNotification(mark);
            }
        }
    }

}
