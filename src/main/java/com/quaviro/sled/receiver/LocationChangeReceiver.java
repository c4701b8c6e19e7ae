/*
 * Accepts broadcasts and does nothing with them, because the constructor and onReceive both have
 * empty bodies.
 */
package com.quaviro.sled.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocationChangeReceiver extends BroadcastReceiver {

	public LocationChangeReceiver() 
	{
		
	}
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
