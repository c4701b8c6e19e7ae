/*
 * Raises the gesture lock flag again whenever the screen turns off.
 */
package com.quaviro.sled;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off: the gesture lock is asked for when the user comes back (JMTApplication.checkLock).
 */
public class LockScreenBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions delivered here are ignored, and this receiver only ever raises the flag,
		// never clears it.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			JMTApplication.setNeedStartScreenLock(true);
		}
	}
}
