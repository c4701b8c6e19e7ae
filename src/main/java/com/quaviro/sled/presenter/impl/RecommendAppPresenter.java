/*
 * Fetches app update info on a worker thread and publishes it in the static
 * CommonStatic.appUpdateInfoModel. Only on success is versionNum recorded under interfaceCode.
 */
package com.quaviro.sled.presenter.impl;

import com.quaviro.BingoApplication;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.presenter.ISynDataPresenter;
import com.quaviro.sled.thread.AppUpdateInfoThread;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.util.AppUpdateInfo;

public class RecommendAppPresenter implements ISynDataPresenter {

	@Override
	public void invoke(final String interfaceCode, final int versionNum) {
		new AppUpdateInfoThread(){
			@Override
			public void success(AppUpdateInfo data) {
				super.success(data);
				CommonStatic.appUpdateInfoModel = data;
				SharedPrefManager.getInstance(BingoApplication.getInstance())
						.saveDataVersionByKey(interfaceCode, versionNum);
			}
			// On error, neither the static field nor the stored version changes.
			@Override
			public void error(Exception e) {
				super.error(e);
			}
		}.start();

	}


}
