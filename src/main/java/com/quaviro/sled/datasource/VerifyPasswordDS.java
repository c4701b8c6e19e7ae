/*
 * Checks a password by posting it as a single form field and returns the server's reply string
 * unparsed; request exceptions propagate.
 */
package com.quaviro.sled.datasource;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.httpclient.HttpRequestClient;

import java.util.ArrayList;
import java.util.List;

/** 验证密码的服务接口
 * 
 *
 */
public class VerifyPasswordDS {
	/**
	 * 检验密码服务地址
	 */
	private static String VERIFY_PASSWORD = "identity/checkPassword";

	/**检验密码
	 * @param password
	 * @return
	 * @throws Exception 
	 */
	public static String verifyPassword(String password) throws Exception {
		List<FormItem> params = new ArrayList<FormItem>();
		params.add(new StringFormItem("password", password));
		// The reply is returned raw, so callers must parse it to learn whether the check passed.
		String d = HttpRequestClient.doWebRequest(VERIFY_PASSWORD, HttpRequest.HttpType.POST, params, null);
		return d;
	}
}
