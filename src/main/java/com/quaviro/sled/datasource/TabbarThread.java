/*
 * Loads tab bar data through TabbarDS inside CommonThread's loadData hook; the success and error
 * overrides have empty bodies.
 */
package com.quaviro.sled.datasource;

import com.quaviro.sled.thread.CommonThread;

/**
 * Tab 栏加载数据线程
 */
public class TabbarThread extends CommonThread<String>{

	@Override
	public String loadData() throws Exception {
		return TabbarDS.getTabbarInfo();
	}

	@Override
	public void success(String data) {
	}

	@Override
	public void error(Exception e) {
	}
	
}
