/*
 * Starts a DictItemsThread and, only when it reports success, stores versionNum under
 * interfaceCode through SharedPrefManager. An error leaves the stored version as it was.
 */
package com.quaviro.sled.presenter.impl;

import com.quaviro.BingoApplication;
import com.quaviro.sled.presenter.ISynDataPresenter;
import com.quaviro.sled.thread.DictItemsThread;
import com.quaviro.sled.util.SharedPrefManager;

/**
 *description:同步字典表数据
 *
 */
public class DictPresenter implements ISynDataPresenter {

	@Override
	public void invoke(final String interfaceCode, final int versionNum) {
		 Thread thread=new DictItemsThread(""){
				@Override
				public void success(final String data) {
					super.success(data);
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveDataVersionByKey(interfaceCode, versionNum);
				}
			};
			thread.start();
	}

}
