/*
 * Binds or changes the user's phone by sending a mobile number and its verification code as a form
 * request, and returns the parsed JSON reply. Request and parse errors propagate to the caller.
 */
package com.quaviro.sled.datasource;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.httpclient.HttpRequestClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 绑定/修改手机号码
 */
public class BindMobileDS {

	public static JSONObject bindMobile( String mobile, String authcode) throws Exception{
		String url = "userinfoSet/bindMobile";
		List<FormItem> params = new ArrayList<FormItem>();
		params.add(new StringFormItem("mobile", mobile));
		params.add(new StringFormItem("authcode", authcode));
		String d = HttpRequestClient.doWebRequest(url, HttpRequest.HttpType.FORM, params, null);
		return new JSONObject(d);
		
	}
	
}
