/*
 * Implements the QQ channel on the Tencent open SDK. The constructor takes the app id from its
 * argument or from the "qq_key" config entry, creates the Tencent client and reads the app name.
 * shareWebPage packs the title, summary, target URL, image URL, app name and flag into a Bundle
 * and posts shareToQQ to the SDK's main handler. The SDK reports back through qqShareListener,
 * either directly or through onActivityResult, and the listener passes each result to the
 * Share.Callback if one is set.
 */
package com.quaviro.sled.view.share.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quaviro.sled.common.R;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.sled.view.share.IBShare;
import com.quaviro.sled.view.share.Share;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareImpl implements IBShare {

	private static final String TAG = "QQShare";
	public static final String CORDOVA_SHARE_KEY_QQ = "qq_key";

	/**
	 * Static, as is mTencent, so each new instance overwrites the id and client for every instance
	 * of this class.
	 */
	public static String APP_ID = null;
	private static String APP_NAME = null;

	private int shareType = 1;
	private Share.Callback mCallback;
	private Activity mActivity;
	private int mExtarFlag = 0x00;
	public static Tencent mTencent;


	/**
	 * Maps the SDK's cancel, complete and error events to the callback's methods. With no callback
	 * set, they are only logged.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
            Log.i(TAG, "$IUiListener#onCancel");
			if(mCallback != null) mCallback.onCancel();
		}

		@Override
		public void onComplete(Object response) {
            Log.i(TAG, "$IUiListener#onComplete" + response);
			if(mCallback != null) mCallback.onSuccess();
		}

		@Override
		public void onError(UiError e) {
            Log.i(TAG, "$IUiListener#onError" + e.errorMessage);
			if(mCallback != null) mCallback.onFail(e.errorMessage);
		}
	};

	/**
	 * The flag argument is not stored; mExtarFlag stays 0.
	 */
	public QQShareImpl(Activity act, String appId, int flag) {

		mActivity = act;
		if(appId == null)
			APP_ID = ParseConfig.getInstance().getCfgString(CORDOVA_SHARE_KEY_QQ);
		else
			APP_ID = appId;

		mTencent = Tencent.createInstance(APP_ID, act);
		APP_NAME = mActivity.getString(R.string._app_name);
	}

	@Override
	public void shareWebPage(String title, String desc, String thumbUrl, String targetUrl) {
		final Bundle params = new Bundle();
		// The key names and req_type 1 form the Bundle handed to shareToQQ. cflag carries
		// mExtarFlag, which is 0.
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", desc);
		params.putString("targetUrl", targetUrl);
		params.putString("imageUrl", thumbUrl);
		params.putString("appName", APP_NAME);
		params.putInt("cflag", mExtarFlag);
		doShareToQQ(params);
	}

	private void doShareToQQ(final Bundle params) {
		// Posting to the main handler runs shareToQQ on the UI thread whichever thread called
		// shareWebPage.
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(mActivity, params, qqShareListener);
				}
			}
		});
	}

	@Override
	public void setCallback(Share.Callback callback) {
		this.mCallback = callback;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the activity result into the SDK together with the same listener, so results
		// arriving this way also reach mCallback.
		if (null != mTencent) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qqShareListener);
		}
	}
}
