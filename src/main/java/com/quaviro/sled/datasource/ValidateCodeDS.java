/*
 * Requests an SMS verification code for a mobile number and business code, and checks a code the
 * user entered. Both return the reply parsed as a JSONObject and print, then rethrow, any failure.
 */
package com.quaviro.sled.datasource;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.httpclient.HttpRequestClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 获取验证码请求方法
 *
 */
public class ValidateCodeDS  {
	
	private static String GET_VERIFICATION_CODE_URL = "sms/getValidateCode?mobile=%s&businessCode=%s";

	/**获取验证码
	 * @param mobile
	 * @return
	 * @throws Exception
	 */
	public static JSONObject getVerificationCode(String mobile,String businessCode) throws Exception {
		try {
			// The two values fill the query in order, e.g. mobile 123 and businessCode reg give
			// sms/getValidateCode?mobile=123&businessCode=reg.
			String url = String.format(GET_VERIFICATION_CODE_URL, mobile,businessCode);
			String d = HttpRequestClient.doWebRequest(url);
			JSONObject jsonObject = new JSONObject(d);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	private static String CHECK_VALIDATE_CODE_URL = "sms/validateAuthCode";
	
	/**  验证验证码的正确性
	 * @param mobile
	 * @param authCode
	 * @param businessCode
	 * @return
	 * @throws Exception
	 */
	public static JSONObject checkValidateCode(String mobile,String authCode,String businessCode) throws Exception {
		List<FormItem> params = new ArrayList<FormItem>();
		params.add(new StringFormItem("mobile", mobile));
		params.add(new StringFormItem("businessCode", businessCode));
		params.add(new StringFormItem("authCode", authCode));
		try {
			// Checking is a POST with form fields rather than a query string, so the code does not
			// appear in the URL.
			String d = HttpRequestClient.doWebRequest(CHECK_VALIDATE_CODE_URL,HttpRequest.HttpType.POST, params, null);
			JSONObject jsonObject = new JSONObject(d);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
}
