/*
 * Fetches the portal home page module content for terminal code 1, appending the app's versionCode
 * to the query, and returns the reply unparsed.
 */
package com.quaviro.sled.datasource;

import com.quaviro.AppGlobal;
import com.quaviro.sled.httpclient.HttpRequestClient;

/**首页服务符
 *
 */
public class TemplateDS {
	private static String GET_TOPIC_INFO_URL = "topic/getTopicInfo?terminalCode=1&version=";
	
	/** 获取门户首页模块内容
	 * @return
	 * @throws Exception 
	 */
	public static String getTopicInfo() throws Exception{
		String d = HttpRequestClient.doWebRequest(GET_TOPIC_INFO_URL + AppGlobal.versionCode);
		return d;
	}
}
