/*
 * Sends the dictionary items for one type code to the caller's Handler as messages. SUCCESS (1)
 * carries the item list under the bundle key "data", and ERROR (0) carries text under "error".
 * doBusiness sets type_code, which loadDictData and loadCacheData then read, so it must be set
 * before either one runs.
 */
package com.quaviro.sled.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.sled.presenter.CommonPresenter;
import com.quaviro.sled.presenter.IDictionaryPresenter;
import com.quaviro.sled.thread.DictItemThread;

import java.io.Serializable;
import java.util.List;

public class DictionaryPresenter extends CommonPresenter implements
		IDictionaryPresenter {
	private Thread thread;
	/**
	 * These are the Message.what values. The cache path and the thread callback both send SUCCESS,
	 * so the receiver cannot tell which one sent the list.
	 */
	private static final int SUCCESS = 1, ERROR = 0;
	private final Message message = new Message();
	private String type_code;

	public DictionaryPresenter(Context context, Handler myHandler) {
		super(context, myHandler);
	}

	private void loadDictData(final boolean isRefresh) {
		// Without a refresh the cached items are sent; only a refresh or an empty cache starts the
		// thread.
		if(isRefresh || !loadCacheData())
		{
			thread = new DictItemThread(type_code) {
				@Override
				public void success(List<DictionaryModel> data) {
					super.success(data);
					Message message = Message.obtain();
					message.what = SUCCESS;
					Bundle bundle = new Bundle();
					// The cast to Serializable holds only when the list's concrete class
					// implements it, as ArrayList does. Otherwise it throws ClassCastException on
					// the worker thread.
					bundle.putSerializable("data", (Serializable) data);
					message.setData(bundle);
					sendMessage(message);
				}

				@Override
				public void error(Exception e) {
					super.error(e);
					Message message = Message.obtain();
					message.what = ERROR;
					Bundle b = new Bundle();
					b.putString("error", e.getMessage());
					message.setData(b);
					sendMessage(message);
				}
	
			};
			thread.start();
		}
	};

	@Override
	public void doBusiness(Object ojb, boolean isRefresh) {
		// Any other argument, null included, gets an ERROR message and starts no load.
		if (ojb instanceof CharSequence) {
			type_code = (String) ojb;
			loadDictData(isRefresh);
		} else {
			Message message = Message.obtain();
			message.what = ERROR;
			Bundle bundle = new Bundle();
			bundle.putString("error", "类型不正确");
			message.setData(bundle);
			sendMessage(message);
		}

	}

	/**
	 * Returns true and sends SUCCESS with the cached list when DictionaryModel holds at least one
	 * item for type_code. Otherwise it returns false and sends nothing, so loadDictData falls
	 * through to the thread.
	 */
	@SuppressWarnings("unchecked")
	private boolean loadCacheData() {
		boolean isLoaded=false;
		List<DictionaryModel> data = DictionaryModel.getList(type_code);
		if (data.size() > 0) {
			isLoaded=true;
			Message message = Message.obtain();
			message.what = SUCCESS;
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", (Serializable) data);
			message.setData(bundle);
			sendMessage(message);
		}
		return isLoaded;
	}
}
