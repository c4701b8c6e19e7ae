/*
 * Fills a caller's list of card types and signals the handler: what 1 when the list is filled, 0
 * on a fetch error. getCardTypes uses the local CardTypeModel list only when it is non-empty and
 * nobody is logged in; otherwise it fetches remotely.
 */
package com.quaviro.sled.presenter.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.model.CardTypeModel;
import com.quaviro.sled.presenter.CommonPresenter;
import com.quaviro.sled.presenter.ICardTypePresenter;
import com.quaviro.sled.thread.CardThread;

import java.util.List;

public class CardTypePresenter extends CommonPresenter implements ICardTypePresenter {

	public CardTypePresenter(Context context, Handler myHandler) {
		super(context, myHandler);
	}

	@Override
	public void getCardTypes(final List<CardTypeModel> list) {
		list.clear();
		List<CardTypeModel> listType = CardTypeModel.getList();
		// For example, 3 cached types with a logged-in user still go to the server, so logged-in
		// users always get a fresh list.
		if (listType.size() == 0 || AuthManager.isLogin()) {
			getRemoteCardTypes(list);
		} else {
			list.addAll(listType);
			sendMsg(1);
		}
	}
	
	@Override
	public void getRemoteCardTypes(final List<CardTypeModel> list) {
		// Cleared here too, because this method is also callable directly, not only through
		// getCardTypes.
		list.clear();
		CardThread thread = new CardThread() {
			@Override
			public void success(List<CardTypeModel> data) {
				super.success(data);
				list.addAll(data);
				sendMsg(1);
			}
			@Override
			public void error(Exception e) {
				super.error(e);
				sendMsg(0);
			}
		};
		thread.start();
	}
	
	Message message;

	private void sendMsg(int i) {
		message = new Message();
		message.what = i;
		sendMessage(message);
		
	}
}
