/*
 * A thread that, when run, asks the platform to start this app's service registered for
 * ACTION_APNS_START_SERVICE. It does this once and then ends.
 */
package com.quaviro.sled;

import android.content.Intent;

import com.quaviro.BingoApplication;

public class ApnsStartMonitor extends Thread {
	private boolean isActive = true;
	public void run(){
		Intent intent = new Intent();
		intent.setAction(CommonStatic.ACTION_APNS_START_SERVICE);
		// Setting the package makes the intent explicit, which recent Android versions require
		// before startService accepts it.
		intent.setPackage(BingoApplication.getInstance().getPackageName());
		BingoApplication.getInstance().startService(intent);
	}

	public void close(){
		isActive = false;
		this.interrupt();
	}
}
