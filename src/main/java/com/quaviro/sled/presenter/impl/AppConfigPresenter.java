/*
 * Syncs app configuration by starting an AppConfigThread. Only its success path stores versionNum
 * against interfaceCode in SharedPrefManager, so the recorded version moves only after a
 * successful fetch. Errors fall to AppConfigThread's own handling.
 */
package com.quaviro.sled.presenter.impl;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.AppConfigModel;
import com.quaviro.sled.presenter.IAppConfigPresenter;
import com.quaviro.sled.presenter.ISynDataPresenter;
import com.quaviro.sled.thread.AppConfigThread;
import com.quaviro.sled.util.SharedPrefManager;

import org.json.JSONArray;

public class AppConfigPresenter implements ISynDataPresenter,IAppConfigPresenter{

	@Override
	public void invoke(final String interfaceCode,final int versionNum) {
		AppConfigThread configThread = new AppConfigThread(){
			@Override
			public void success(JSONArray data, String message) {
				super.success(data, message);
				// Runs after super.success, so a failure inside the base handling leaves the
				// stored version unchanged.
				SharedPrefManager.getInstance(BingoApplication.getInstance())
				.saveDataVersionByKey(interfaceCode, versionNum);//数据缓存下来后，保存好版本号和interfaceCode的对应关系
			}
		};
		configThread.start();
	}

	@Override
	public AppConfigModel getAppConfigModel(String code) {
		return null;
	}
}
