/*
 * Reads the user's to-do affairs and their per-status counts, and marks one affair as read.
 * Listing pages by a lastTime timestamp with a fixed page size of 15. The list and read calls
 * catch and print failures, returning an empty string and null respectively, while the count call
 * lets exceptions propagate.
 */
package com.quaviro.sled.datasource;

import android.text.TextUtils;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.httpclient.HttpRequestClient;

import java.util.ArrayList;
import java.util.List;

public class MyAffairDS {
	/**
	 * 按状态获取我的代办事项
	 */

	private static final String GETMYAFFAIRFORSTATUS = "affair/getMyAffairForStatus?pageSize=15&lastTime=";

	/**
	 * 获取我的代办事项数量
	 */

	private static final String GETMYAFFAIRCOUNT = "affair/getMyAffairStatusNum";

	/**
	 * 获取我的代办事项数量
	 * 
	 * @throws Exception
	 */

	public static String getMyAffairStatusNum() throws Exception {

		String d = HttpRequestClient.doWebRequest(GETMYAFFAIRCOUNT);
		return d;
	}

	/**
	 * 获取我的代办事项
	 */
	private static final String GETMYAFFAIR = "affair/getMyAffair?pageSize=15&lastTime=";

	public static String getMyAffair(long lastTime, String status) {
		String url = "";
		// A non-empty status selects the status endpoint, e.g. lastTime 0 and status 2 give
		// affair/getMyAffairForStatus?pageSize=15&lastTime=0&status=2; a null or empty status uses
		// the unfiltered list.
		if (status != null && !TextUtils.isEmpty(status)) {
			url = GETMYAFFAIRFORSTATUS + lastTime + "&status=" + status;

		} else {
			url = GETMYAFFAIR + lastTime;

		}
		String d = "";
		try {
			d = HttpRequestClient.doWebRequest(url, HttpRequest.HttpType.GET, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;

	}

	/**
	 * 标记已阅消息
	 */
	private static final String READ_URL = "affair/read";

	public static String read(String affairId) {
		String url = READ_URL;
		List<FormItem> params = new ArrayList<FormItem>();
		params.add(new StringFormItem("affairId", affairId));
		String d = null;

		try {
			d = HttpRequestClient.doWebRequest(url, HttpRequest.HttpType.FORM, params, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}
}
