/*
 * Implements the Qzone channel on the Tencent SDK and mirrors QQShareImpl. The constructor takes
 * the app id from its argument or from the "qq_key" config entry and creates the client.
 * shareWebPage builds a Bundle and posts shareToQzone to the SDK's main handler. Unlike the QQ
 * channel, each result shows a short Toast as well as reaching the callback, and the image goes as
 * a one-element list.
 */
package com.quaviro.sled.view.share.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quaviro.sled.util.ParseConfig;
import com.quaviro.sled.view.share.IBShare;
import com.quaviro.sled.view.share.Share;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QZoneShareImpl implements IBShare {

	public static final String CORDOVA_SHARE_KEY_QQ = "qq_key";
	/**
	 * Static, as is mTencent, so the latest construction sets the id and client for every instance
	 * of this class.
	 */
	public static String APP_ID = null;

	private int shareType = 0;
	private Share.Callback mCallback;
	private Activity mActivity;
	private int mExtarFlag = 0x00;
	public static Tencent mTencent;


	/**
	 * Each outcome shows a Toast on mActivity before calling the callback, if one is set.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			if (shareType != 5) {
				Toast.makeText(mActivity, "onCancel: ", Toast.LENGTH_SHORT).show();
			}
			if(mCallback != null) mCallback.onCancel();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(mActivity, response.toString(), Toast.LENGTH_SHORT).show();
			if(mCallback != null) mCallback.onSuccess();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(mActivity, e.errorMessage, Toast.LENGTH_SHORT).show();
			if(mCallback != null) mCallback.onFail(e.errorMessage);
		}
	};

	/**
	 * The flag argument is ignored; only the activity and app id are used.
	 */
	public QZoneShareImpl(Activity act, String appId, int flag) {

		mActivity = act;
		if(appId == null)
			APP_ID = ParseConfig.getInstance().getCfgString(CORDOVA_SHARE_KEY_QQ);
		else
			APP_ID = appId;
		mTencent = Tencent.createInstance(APP_ID, act);
	}

	private void doShareToQZone(final Bundle params) {

		// Like the QQ channel, the share call is posted so it runs on the SDK's main-thread
		// handler.
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQzone(mActivity, params, qqShareListener);
				}
			}
		});
	}

	@Override
	public void shareWebPage(String title, String desc, String thumbUrl, String targetUrl) {
		final Bundle params = new Bundle();
		// req_type comes from shareType, which is 0 in this class.
		params.putInt("req_type", shareType);
		ArrayList<String> imageUrls = new ArrayList<String>();
		// A null thumbnail is replaced by a fixed default image address, so the image list always
		// holds exactly one entry.
		if(thumbUrl == null) {
			thumbUrl = "http://assets.example:8083/go/download/logo_1.png";
		}
		imageUrls.add(thumbUrl);
		params.putString("title", title);
		params.putString("summary", desc);
		params.putString("targetUrl", targetUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQZone(params);
	}

	@Override
	public void setCallback(Share.Callback callback) {
		this.mCallback = callback;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gives the activity result to the SDK with the same listener, so results arriving this
		// way also produce a Toast and reach the callback.
		if (null != mTencent) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qqShareListener);
		}
	}
}
