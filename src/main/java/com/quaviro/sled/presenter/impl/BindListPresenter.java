/*
 * Bind-list sync. It starts a BindListThread and, when that reports success, saves versionNum for
 * interfaceCode. With no error override, failures get BindListThread's own handling and the
 * version is not updated.
 */
package com.quaviro.sled.presenter.impl;

import com.quaviro.BingoApplication;
import com.quaviro.sled.presenter.ISynDataPresenter;
import com.quaviro.sled.thread.BindListThread;
import com.quaviro.sled.util.SharedPrefManager;

public class BindListPresenter implements ISynDataPresenter{
	
	@Override
	public void invoke(final String interfaceCode,final int versionNum) {
		BindListThread bindListThread = new BindListThread(){
			@Override
			public void success(String data) {
				super.success(data);
				SharedPrefManager.getInstance(BingoApplication.getInstance())
				.saveDataVersionByKey(interfaceCode, versionNum);//数据缓存下来后，保存好版本号和interfaceCode的对应关系
			}
			
		};
		bindListThread.start();
	}
	
	
	
}
