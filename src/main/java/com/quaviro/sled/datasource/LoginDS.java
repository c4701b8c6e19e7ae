/*
 * Checks an account before login by appending it to the check-user query and returning the server
 * reply as text; failures are printed and rethrown.
 */
package com.quaviro.sled.datasource;

import com.quaviro.http.HttpRequest;
import com.quaviro.sled.httpclient.HttpRequestClient;

/**登录前检验账号的服务接口
 *
 */
public class LoginDS {

	/**
	 * 检验账号
	 */
	private static String CHECKUSER_URL = "insecurity/checkUser?account=";

	/** 检验账号
	 * @param account
	 * @return
	 * @throws Exception 
	 */
	public static String loginForCheckUser(String account) throws Exception {
		try {
			String d = HttpRequestClient.doWebRequest(CHECKUSER_URL + account, HttpRequest.HttpType.GET, null, null);
			return d;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
