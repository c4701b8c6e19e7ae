/*
 * Receiver that starts the keep-alive service for the START_KEEP_SERVICE action. Its static handle
 * is also called by DaemonBroadcastInManifests. After handling, it marks the broadcast as
 * RESULT_CANCELED so that later receivers of an ordered broadcast skip it.
 */
package com.melvirex.common.daemon;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvirex.common.base.CommonStatic;

public class DaemonBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
        //所有逻辑都不保证必能执行完成
        try {
            handle(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Set in finally, so the broadcast is marked handled even when handle throws.
            setResultCode(Activity.RESULT_CANCELED);
        }
    }

    /**
     * 启动服务
     * @param context
     * @param intent
     */
    public static void handle(Context context, final Intent intent){
        // A null action throws NullPointerException here. onReceive and DaemonBroadcastInManifests
        // catch it and print it.
        if(intent!=null && intent.getAction().equals(CommonStatic.ACTION_START_KEEP_SERVICE)){
            Intent serviceIntent = new Intent(CommonStatic.ACTION_KEEP_START_MESSAGE);
            // Limiting the intent to this app's package makes the service intent resolve only to
            // this app's own service.
            serviceIntent.setPackage(context.getPackageName());
            context.startService(serviceIntent);
        }
    }
}
