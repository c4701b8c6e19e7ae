/*
 * Receiver registered in the manifest that passes a broadcast to DaemonBroadcastReceiver.handle.
 * It skips the broadcast when the result code is already RESULT_CANCELED, which
 * DaemonBroadcastReceiver.onReceive sets, so an ordered broadcast it has already handled is not
 * handled twice. Any exception is caught and printed.
 */
package com.melvirex.common.daemon;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DaemonBroadcastInManifests extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
        try {
            if (getResultCode() != Activity.RESULT_CANCELED) {
                DaemonBroadcastReceiver.handle(context, intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
