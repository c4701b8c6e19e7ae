/*
 * Uploads batched logs to the server as form posts, one method for system event logs and one for
 * business logs, each returning the reply parsed as a JSONObject. Request and parse exceptions are
 * not caught here.
 */
package com.quaviro.sled.datasource;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.util.ParseConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Log 服务接口
 */
public class LogDS {
	
	/**
	 * 保存系统信息日志服务地址
	 */
	private static String SAVE_ALL_EVENT_LOG_URL = "/log/saveAllEventLog";
	
	/**
	 * 保存业务日志服务地址
	 */
	private static String SAVE_ALL_BUS_LOG_URL = "log/saveAllBusLog";
	
	/** 保存系统信息日志
	 * @param eventLog
	 * @return
	 * @throws Exception
	 */
	public static JSONObject saveAllEventLog(String eventLog) throws Exception{
		List<FormItem> params = new ArrayList<FormItem>();
		params.add(new StringFormItem("eventLog",eventLog));
		// Unlike the business-log call, the event-log path is appended to the configuration value
		// under the key log, read through ParseConfig, while the business-log path is passed on as
		// it stands.
		String d = HttpRequestClient.doWebRequest(
				ParseConfig.getInstance().getCfgString("log") + SAVE_ALL_EVENT_LOG_URL, HttpRequest.HttpType.FORM, params, null);
		JSONObject jsonObject = new JSONObject(d);
		return jsonObject;
	}
	
	/** 保存记录活动和事件
	 * @param businessLogs
	 * @return
	 * @throws Exception
	 */
	public static JSONObject saveAllBusLog(String businessLogs) throws Exception{
		List<FormItem> params = new ArrayList<FormItem>();
		params.add(new StringFormItem("businessLogs",businessLogs));
		String d = HttpRequestClient.doWebRequest(SAVE_ALL_BUS_LOG_URL, HttpRequest.HttpType.FORM, params, null);
		JSONObject jsonObject = new JSONObject(d);
		return jsonObject;
	}
}
