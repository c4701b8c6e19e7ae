/*
 * Area data sync. An AreaThread fetches the data, and only its success path saves versionNum under
 * interfaceCode. The error override just calls AreaThread's handling, so a failure leaves the
 * stored version untouched.
 */
package com.quaviro.sled.presenter.impl;

import com.quaviro.BingoApplication;
import com.quaviro.sled.presenter.ISynDataPresenter;
import com.quaviro.sled.thread.AreaThread;
import com.quaviro.sled.util.SharedPrefManager;

import org.json.JSONArray;

/**
 * 地区信息 业务逻辑类
 */
public class AreaPresenter implements ISynDataPresenter {
	
	@Override
	public void invoke(final String interfaceCode, final int versionNum) {
		AreaThread areaThread = new AreaThread(){
			@Override
			public void success(JSONArray data, String message) {
				super.success(data, message);
				SharedPrefManager.getInstance(BingoApplication.getInstance())
				.saveDataVersionByKey(interfaceCode, versionNum);//数据缓存下来后，保存好版本号和interfaceCode的对应关系
			}

			@Override
			public void error(String errorStr) {
				super.error(errorStr);

			}
		};
		areaThread.start();
	}

}
