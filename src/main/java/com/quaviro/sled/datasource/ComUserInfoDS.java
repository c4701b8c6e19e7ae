/*
 * Posts user profile form items to the server and returns the raw response. If the request throws,
 * it returns null, because the exception is only printed.
 */
package com.quaviro.sled.datasource;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.sled.httpclient.HttpRequestClient;

import java.util.List;

/**
 * @description: 用户信息的访问
 */
public class ComUserInfoDS {

	private static final String SAVA_USER_URL = "userInfo/saveUserInfo";

	/**
	 * @description: 保存用户信息到服务器
	 */
	public static String saveUserInfo(List<FormItem> params) {
		String response = null;
		try {
			response = HttpRequestClient.doRequestCore(true, SAVA_USER_URL, HttpRequest.HttpType.POST, params, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
