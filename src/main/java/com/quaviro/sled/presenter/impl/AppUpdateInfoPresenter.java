/*
 * Fetches update info on an AppUpdateInfoThread and publishes the result in the static
 * CommonStatic.appUpdateInfoModel for other code to read. Only after that does it record
 * versionNum for interfaceCode. On error nothing is stored, and the previous version and model
 * stay as they were.
 */
package com.quaviro.sled.presenter.impl;

import com.quaviro.BingoApplication;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.presenter.ISynDataPresenter;
import com.quaviro.sled.thread.AppUpdateInfoThread;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.util.AppUpdateInfo;

public class AppUpdateInfoPresenter implements ISynDataPresenter{

	@Override
	public void invoke(final String interfaceCode,final int versionNum) {
		AppUpdateInfoThread appUpdateInfoThread = new AppUpdateInfoThread(){
			@Override
			public void success(AppUpdateInfo data) {
				super.success(data);
				CommonStatic.appUpdateInfoModel = data;
				SharedPrefManager.getInstance(BingoApplication.getInstance())
				.saveDataVersionByKey(interfaceCode, versionNum);//数据缓存下来后，保存好版本号和interfaceCode的对应关系
			}

			@Override
			public void error(Exception e) {
				super.error(e);
			}
			
		};
		
		appUpdateInfoThread.start();
	}
}
