/*
 * Fetches the current user's footprint data from one fixed endpoint and returns the reply text
 * unparsed.
 */
package com.quaviro.sled.datasource;

import com.quaviro.sled.httpclient.HttpRequestClient;

/**
 * 今日足迹
 *
 */
public class FootPrintDS {
	
	/**
	 * 获得我的今日足迹数据
	 *
	 * @return
	 * @throws Exception
	 */
	public static String getFootPrintList() throws Exception {
		String url = "foot/getFootprint";
		String  d= HttpRequestClient.doWebRequest(url);
		return d;
	}
}
