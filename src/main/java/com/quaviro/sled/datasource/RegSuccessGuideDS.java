/*
 * Fetches the app list shown after registration for an area; the URL carries the app versionCode
 * in the first slot, the given areaId in the second, e.g. areaId 7, and a terminal type fixed at
 * class load.
 */
package com.quaviro.sled.datasource;

import com.quaviro.AppGlobal;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.httpclient.HttpRequestClient;

public class RegSuccessGuideDS {

	private static final String REAL_NAME_APP_URL = "app/getRealNameApp?versionNum=%s&areaId=%s&terminalType="+CommonStatic.getTerminalType();
	
	/**获取注册指引常应用列表信息
	 * @param areaId
	 * @return
	 * @throws Exception
	 */
	public static String getRealNameApp(String areaId) throws Exception{
		String url = String.format(REAL_NAME_APP_URL, AppGlobal.versionCode,areaId);
		String d = HttpRequestClient.doWebRequest(url);
		return d;
	}
}
