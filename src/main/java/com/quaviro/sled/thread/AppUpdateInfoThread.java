/*
 * Loads the app's update information through AppUpdateInfoDS on its own thread; success and error
 * have empty bodies here.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.AppUpdateInfoDS;
import com.quaviro.util.AppUpdateInfo;

/**
 * 获取应用的更新信息
 */
public class AppUpdateInfoThread extends CommonThread<AppUpdateInfo> {

	@Override
	public AppUpdateInfo loadData() throws Exception {
		return AppUpdateInfoDS.getAppUpdateInfo();
	}

	@Override
	public void success(AppUpdateInfo data) {
		
	}

	@Override
	public void error(Exception e) {
		
	}

}
