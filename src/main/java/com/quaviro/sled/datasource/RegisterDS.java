/*
 * Holds two form posts with the same fields, mobile, authcode and password: one registers a new
 * account, the other supplements information for an existing user. Both return the reply parsed as
 * a JSONObject and print, then rethrow, any failure, including a reply that is not valid JSON.
 */
package com.quaviro.sled.datasource;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.httpclient.HttpRequestClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**注册服务接口
 * 
 *
 */
public class RegisterDS {

	/**
	 * 注册服务地址
	 */
	private static String REGISTER_URL = "register/register";

	/**注册
	 * @param mobile
	 * @param authcode
	 * @param password
	 * @return
	 * @throws Exception 
	 */
	public static JSONObject register(String mobile, String authcode, String password) throws Exception {
		List<FormItem> params = new ArrayList<FormItem>();
		params.add(new StringFormItem("mobile", mobile));
		params.add(new StringFormItem("authcode", authcode));
		params.add(new StringFormItem("password", password));
		try {
			// The reply is parsed before returning, so a non-JSON body surfaces as an exception
			// from this method rather than at the caller.
			String d = HttpRequestClient.doWebRequest(REGISTER_URL, HttpRequest.HttpType.FORM, params, null);
			JSONObject jsonObject = new JSONObject(d);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**完善信息地址
	 * 
	 */
	private static String SUPPLE_INFO_URL = "userinfoSet/suppleInfo";
	
	/**完善信息接口
	 * @param mobile
	 * @param authcode
	 * @param password
	 * @return
	 * @throws Exception
	 */
	public static JSONObject supplementInfo(String mobile, String authcode, String password) throws Exception {
		List<FormItem> params = new ArrayList<FormItem>();
		params.add(new StringFormItem("mobile", mobile));
		params.add(new StringFormItem("authcode", authcode));
		params.add(new StringFormItem("password", password));
		try {
			// Same payload as register, differing only in the endpoint it posts to.
			String d = HttpRequestClient.doWebRequest(SUPPLE_INFO_URL, HttpRequest.HttpType.FORM, params, null);
			JSONObject jsonObject = new JSONObject(d);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
