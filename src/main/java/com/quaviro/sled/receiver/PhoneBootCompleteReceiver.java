/*
 * Starts two of this app's services, by action name, whenever a broadcast reaches this receiver,
 * and it does not check the intent's action first.
 */
package com.quaviro.sled.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaviro.sled.CommonStatic;
import com.quaviro.util.LogPrint;

public class PhoneBootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogPrint.debug("PhoneBootCompleteReceiver");
		Intent startSrvIntent = new Intent(CommonStatic.ACTION_APNS_START_SERVICE); 
		// Limiting the intent to this package keeps it from being an implicit service intent,
		// which startService rejects on Android 5.0 and later.
		startSrvIntent.setPackage(context.getPackageName());
		context.startService(startSrvIntent);
		
		Intent keepService = new Intent(CommonStatic.ACTION_KEEP_START_MESSAGE); 
		keepService.setPackage(context.getPackageName());
		context.startService(keepService);
	}

}
