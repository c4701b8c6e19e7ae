/*
 * Sets or resets a password using a mobile number and a verification code, posting them with the
 * app version and returning the parsed JSON reply; any failure is printed and rethrown.
 */
package com.quaviro.sled.datasource;

import com.quaviro.AppGlobal;
import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.httpclient.HttpRequestClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**密码设置或重置的服务接口
 * 
 *
 */
public class PasswordDS {
	/**
	 * 密码设置或重置的服务地址
	 */
	private static String MODIFY_PASSWORD_URL = "password/modifyPasswordForCode";
	
	/** 密码设置或重置的服务接口
	 * @param mobile
	 * @param password
	 * @param authcode
	 * @return
	 * @throws Exception 
	 */
	public static JSONObject modifyPassword(String mobile, String password, String authcode) throws Exception {
		List<FormItem> params = new ArrayList<FormItem>();
		params.add(new StringFormItem("mobile", mobile));
		// The app's versionCode from AppGlobal is sent as text alongside the credentials on every
		// call.
		params.add(new StringFormItem("version", String.valueOf(AppGlobal.versionCode)));
		params.add(new StringFormItem("password", password));
		params.add(new StringFormItem("authcode", authcode));
		try {
			// Sent with the POST type, whereas the registration calls use FORM; the parsed reply
			// is returned without inspecting its content.
			String d = HttpRequestClient.doWebRequest(MODIFY_PASSWORD_URL,HttpRequest.HttpType.POST, params, null);
			JSONObject jsonObject = new JSONObject(d);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
