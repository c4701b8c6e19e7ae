/*
 * Fetches the system configuration, stores the raw response through SharedPrefManager, then logs
 * and returns it; success and error have empty bodies.
 */
package com.quaviro.sled.thread;

import android.util.Log;

import com.quaviro.sled.PushApplication;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.util.SharedPrefManager;

public class BindListThread extends CommonThread<String> {

	@Override
	public String loadData() throws Exception {
		String codes = "";
		String url = "sys/getSysConfig?codes=" + codes;
		String response = HttpRequestClient.doWebRequest(url);
		// Saving inside loadData stores the config as soon as the request returns, before any
		// result handling.
		SharedPrefManager.getInstance(PushApplication.getInstance().getApplicationContext()).saveSysConfig(response);
		Log.i("wwww", response);
		return response;
	}

	@Override
	public void success(String data) {
		
	}

	@Override
	public void error(Exception e) {
		
	}

}
