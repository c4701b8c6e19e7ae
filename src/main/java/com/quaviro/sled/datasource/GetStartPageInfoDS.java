/*
 * Requests the start page configuration from one endpoint and returns the reply string unparsed,
 * leaving request exceptions to the caller.
 */
package com.quaviro.sled.datasource;

import com.quaviro.AppGlobal;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.httpclient.HttpRequestClient;

/** 获取启动页配置服务接口
 */
public class GetStartPageInfoDS {
	
	private static final String GETSTARTPAGEINFOURL = "startPage/getStartPageInfo";
	
	/**获取启动页配置服务接口
	 * @return
	 * @throws Exception
	 */
	public static String getStartPageInfo() throws Exception{
		String url = String.format(GETSTARTPAGEINFOURL,CommonStatic.getTerminalType() , AppGlobal.versionCode);
		String d = HttpRequestClient.doWebRequest(url);
		return d;
	}
}
