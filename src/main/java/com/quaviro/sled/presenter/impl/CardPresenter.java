/*
 * Card type sync. A CardThread built with no code fetches card types, and its success path saves
 * versionNum for interfaceCode after the base handling has run. Errors are not overridden, so a
 * failed fetch records no version.
 */
package com.quaviro.sled.presenter.impl;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.CardTypeModel;
import com.quaviro.sled.presenter.ISynDataPresenter;
import com.quaviro.sled.thread.CardThread;
import com.quaviro.sled.util.SharedPrefManager;

import java.util.List;

/**
 * 证件 业务逻辑类
 */
public class CardPresenter implements ISynDataPresenter {
	
	@Override
	public void invoke(final String interfaceCode,final int versionNum) {
		CardThread cardThread = new CardThread(){
			@Override
			public void success(List<CardTypeModel> data) {
				super.success(data);
				SharedPrefManager.getInstance(BingoApplication.getInstance())
				.saveDataVersionByKey(interfaceCode, versionNum);//数据缓存下来后，保存好版本号和interfaceCode的对应关系
			}
		};
		cardThread.start();
	}

}
