/*
 * Sends a login request with the stored login id and password each time a broadcast is received.
 */
package com.quaviro.sled.broadCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;

public class AccessSSOBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			HttpRequestClient.login(AuthManager.getLoginInfo().getLoginId(), AuthManager.getLoginInfo().getPassWord(), false);
		} catch (Exception e) {
			// Exceptions are printed and dropped, so onReceive returns without rethrowing.
			e.printStackTrace();
		}
	}
}
