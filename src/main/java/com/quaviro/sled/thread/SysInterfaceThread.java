/*
 * Fetches the system interface configuration from SysInterfaceDS and returns it as the raw string,
 * without parsing.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.SysInterfaceDS;

/**
 * 获取接口
 */
public class SysInterfaceThread extends CommonThread<String> {
	
	@Override
	public String loadData() throws Exception {
		String data = SysInterfaceDS.getSysInterfaceConfig();
		return data;
	}


	@Override
	public void success(String data) {

	}

	@Override
	public void error(Exception e) {
		
	}
}
