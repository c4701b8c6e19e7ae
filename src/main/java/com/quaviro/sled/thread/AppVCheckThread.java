/*
 * Loads app version data as a list of AppModel through ApplicationDS.getAppVersion; success and
 * error have empty bodies.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.ApplicationDS;
import com.quaviro.sled.model.AppModel;

import java.util.List;

/**
 * 检查轻应用的版本
 */
public class AppVCheckThread extends CommonThread<List<AppModel>>{

	@Override
	public List<AppModel> loadData() throws Exception {
		List<AppModel> appModels = ApplicationDS.getAppVersion();
		return appModels;
	}

	@Override
	public void success(List<AppModel> data) {
		
	}

	@Override
	public void error(Exception e) {
		
	}

}
