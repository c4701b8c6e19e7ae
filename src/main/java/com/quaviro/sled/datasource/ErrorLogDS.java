/*
 * Sends one crash log string to the server as a form post and returns the reply parsed as a
 * JSONObject.
 */
package com.quaviro.sled.datasource;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.httpclient.HttpRequestClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ErrorLogDS {

	/**
	 * 错误日志服务地址
	 */
	private static String SAVE_ERROR_LOG_URL = "/sys/saveErrorLog";

	/**
	 * 提交崩溃日志
	 * 
	 * @param errorLog
	 * 
	 * @throws Exception
	 */
	public static JSONObject saveErrorLog(String errorLog) throws Exception {
		List<FormItem> param = new ArrayList<FormItem>();
		param.add(new StringFormItem("errorLog", errorLog));
		try {
			String d = HttpRequestClient.doWebRequest(SAVE_ERROR_LOG_URL, HttpRequest.HttpType.FORM, param, null);
			JSONObject jsonObject = new JSONObject(d);
			return jsonObject;
		} catch (Exception e) {
			// Failures, including a reply that org.json cannot parse, are printed and then
			// rethrown, so the caller still receives the original exception.
			e.printStackTrace();
			throw e;
		}
	}
}
