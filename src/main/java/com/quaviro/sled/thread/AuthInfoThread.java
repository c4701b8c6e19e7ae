/*
 * Requests the user's real-name information and returns the raw response text. Only its length is
 * logged, and success and error have empty bodies.
 */
package com.quaviro.sled.thread;

import android.util.Log;

import com.quaviro.sled.httpclient.HttpRequestClient;

public class AuthInfoThread extends CommonThread<String> {

	@Override
	public String loadData() throws Exception {
		String url = "user/getRealNameInfo";
		String response = HttpRequestClient.doWebRequest(url);
		Log.i("eeeeee", "real-name info received, length " + (response == null ? 0 : response.length()));
		return response;
	}

	@Override
	public void success(String data) {

	}

	@Override
	public void error(Exception e) {

	}

}
