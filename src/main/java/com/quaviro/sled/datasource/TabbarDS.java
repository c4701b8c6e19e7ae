/*
 * Requests the bottom tab bar configuration and returns the server's reply string unparsed;
 * request exceptions reach the caller.
 */
package com.quaviro.sled.datasource;

import com.quaviro.sled.httpclient.HttpRequestClient;

/** 底部Tab栏服务接口
 */
public class TabbarDS {
	
	private static final String GETTABBARINFOURL = "tabbar/getTabbarInfo";
	
	/**底部Tab栏服务接口
	 * @return
	 * @throws Exception
	 */
	public static String getTabbarInfo() throws Exception{
		String url = GETTABBARINFOURL;
		String d = HttpRequestClient.doWebRequest(url);
		return d;
	}
}
