/*
 * Fetches one news or notice item by id, logs the raw reply at info level and returns it parsed as
 * a JSONObject; request and parse exceptions propagate.
 */
package com.quaviro.sled.datasource;

import android.util.Log;

import com.quaviro.sled.httpclient.HttpRequestClient;

import org.json.JSONObject;

/**
 * 新闻公告服务接口
 *
 */
public class NewsDS {
	
	private static String URL = "news/getNewsDetails";
	
	/**
	 * 获得新闻公告
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public static JSONObject getNewsByID(String id)throws Exception{
		String url = URL+"?id="+id;
		String d = HttpRequestClient.doWebRequest(url);
		Log.i("aaaaa",d);
		JSONObject jsonObject = new JSONObject(d);
		return jsonObject;
	}
}
