/*
 * Sends a share request to one channel implementation. share checks the content, type and channel
 * in that order, then builds an IBShare through initShare and attaches the callback. For the
 * "Webpage" type it forwards the title, description, thumbnail and target URL. availableChannel
 * returns the four channel names that initShare recognizes, and ShareWindow builds its buttons
 * from that list.
 */
package com.quaviro.sled.view.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.quaviro.sled.view.share.impl.QQShareImpl;
import com.quaviro.sled.view.share.impl.QZoneShareImpl;
import com.quaviro.sled.view.share.impl.WXShareImpl;
import com.share.IShareActivity;
import com.share.model.ShareParam;

public class Share implements IShareActivity{

	private static final String TAG = "Share";
	/**
	 * Neither key is assigned in this class, so null is passed down and each implementation reads
	 * its app id from configuration.
	 */
	private String WX_APP_KEY = null;
	private String QQ_APP_KEY = null;
	private IBShare share;
	private Activity activity;

	public Share(Activity activity) {
		this.activity = activity;
	}
	@Override
	public void onActivityResult(
			int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Returns -1 for null content, -2 for a null type, -3 for a null channel, -4 when initShare
	 * yields no implementation, and 0 otherwise. The checks run in that order, so null content
	 * together with a null channel gives -1.
	 */
	public int share(String channel, String type, ShareParam shareContent, Callback callback){

		Log.i(TAG, "#share channel = " + channel + " and type = " + type);
		if(shareContent == null) {
			Log.i(TAG, "#share 分享内容为空");
			return -1;
		}
		if(type == null) {
			Log.i(TAG, "#share 分享内容类型不支持");
			return -2;
		}
		if(channel == null) {
			Log.i(TAG, "#share 渠道不正确");
			return -3;
		}
		// A recognized channel builds a new implementation and stores it in the field before the
		// callback is attached.
		this.share = initShare(channel);
		if(this.share != null) {

			if(callback != null) this.share.setCallback(callback);
			String title = shareContent.getTitle();
			String desc = shareContent.getDesc();
			String thumbUrl = shareContent.getThumbUrl();
			String targetUrl = shareContent.getTargetUrl();

			// Only "Webpage" triggers a send; any other non-null type still returns 0.
			if(type.equals("Webpage")) {
				this.share.shareWebPage(title, desc, thumbUrl, targetUrl);
			}
			return 0;
		}
		Log.i(TAG, "#share 分享失败");
		return -4;
	}

	/**
	 * The channel list does not depend on which type is given. Only a null type yields null, and
	 * callers treat that as "no channels".
	 */
	public String[] availableChannel(String type){
		if(type == null) return null;
		return new String[]{
				"WXSceneTimeline",
				"WXSceneSession",
				"QZone",
				"QQ"
		};
	}

	private IBShare initShare(String channel) {
		if("WXSceneTimeline".equals(channel)) {
			share = new WXShareImpl(activity, WX_APP_KEY, WXShareImpl.SCENE_TIME_LINE);
		}else if("WXSceneSession".equals(channel)) {
			share = new WXShareImpl(activity, WX_APP_KEY, WXShareImpl.SCENE_SESSION);
		}else if("QZone".equals(channel)){
			share = new QZoneShareImpl(activity, QQ_APP_KEY, 0);
		}else if("QQ".equals(channel)){
			share = new QQShareImpl(activity, QQ_APP_KEY, 0);
		}

		return share;
	}

	public interface Callback {
		void onCancel();
		void onSuccess();
		void onFail(String errDesc);
	}
}
