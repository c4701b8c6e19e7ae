/*
 * Fetches the system interface configuration from one fixed endpoint and returns the reply text
 * unparsed, leaving exceptions to the caller.
 */
package com.quaviro.sled.datasource;

import com.quaviro.sled.httpclient.HttpRequestClient;

/**
 * @Package com.quaviro.sled.datasource
 * @Description: 获取系统配置服务接口
 */
public class SysInterfaceDS {
	
	private static final String GETSYSINTERFACECONFIG = "sys/getSysInterfaceConfig";
	/**获取系统配置服务接口
	 * @return
	 * @throws Exception
	 */
	public static String getSysInterfaceConfig() throws Exception {
		String url = GETSYSINTERFACECONFIG;

		String d = HttpRequestClient.doWebRequest(url);
		return d;
	}
}
