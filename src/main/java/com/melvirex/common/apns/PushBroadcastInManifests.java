/*
 * Fallback that forwards an ordered broadcast to PushBroadcastReceiver.handle, unless an earlier
 * receiver such as PushBroadcastReceiver has already set the result code to 0.
 */
package com.melvirex.common.apns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushBroadcastInManifests extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			if(getResultCode() != 0){
				PushBroadcastReceiver.handle(context, intent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
