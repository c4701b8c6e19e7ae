/*
 * Implements the WeChat channel on the WeChat SDK. The constructor takes the app id from its
 * argument or from the "wx_key" config entry, picks the session or timeline scene, creates the
 * IWXAPI and registers the app. shareWebPage runs on a new background thread: it downloads the
 * thumbnail, builds a WXMediaMessage with trimmed title and description around a WXWebpageObject,
 * and sends a SendMessageToWX request. setCallback only stores the callback, and onActivityResult
 * does nothing.
 */
package com.quaviro.sled.view.share.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quaviro.sled.util.BitmapUtils;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.sled.view.share.IBShare;
import com.quaviro.sled.view.share.Share;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URL;

public class WXShareImpl implements IBShare {

	private static final String TAG = "WXShare";
    /**
     * @Fields CORDOVA_SHARE_KEY_WX 配置中微信应用唯一标识的键
     */
    private static final String CORDOVA_SHARE_KEY_WX = "wx_key";

    /**
     * @Fields SCENE_SESSION 聊天界面
     */
    public static final int SCENE_SESSION = 0;

    /**
     * @Fields SCENE_TIME_LINE 朋友圈
     */
    public static final int SCENE_TIME_LINE = 1;

    /**
     * Static, so each construction overwrites the id seen by every instance.
     */
    public static String APP_ID = null;
    private Activity mActivity;
    private int mScene = SCENE_TIME_LINE;    // Default scene is SCENE_TIME_LINE.

    /**
     * Holds the most recently constructed instance; the constructor assigns it last.
     */
    private static WXShareImpl instance = null;
    private IWXAPI api;
    private Share.Callback mCallback;

    /**
     *
     * @param activity
     * @param appId
     *            ：应用唯一标识，为空时从配置读取
     * @param scene
     *            ：目标场景，有效值：SCENE_SESSION、SCENE_TIME_LINE
     */
    public WXShareImpl(Activity activity, String appId, int scene) {

        mActivity = activity;
        if(appId == null)
        	APP_ID = ParseConfig.getInstance().getCfgString(CORDOVA_SHARE_KEY_WX);
        else
        	APP_ID = appId;
        // Any scene other than SCENE_TIME_LINE maps to SCENE_SESSION; for example, a scene of 7
        // becomes a chat session.
        if (SCENE_TIME_LINE == scene) {
            mScene = SCENE_TIME_LINE;
        } else {
            mScene = SCENE_SESSION;
        }

        api = WXAPIFactory.createWXAPI(mActivity, APP_ID, true);
        // Registers the app id with the API before any sendReq call is made through it.
        api.registerApp(APP_ID);
        instance = this;
    }

    /**
     * 分享网页信息至微信
     */
    @Override
    public void shareWebPage(final String title, final String desc, final String imageUri, final String webUri) {

        // A separate thread is used because getWXMediaMessage opens a network stream for the
        // thumbnail, which Android does not allow on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = webUri;

                WXMediaMessage msg = getWXMediaMessage(title, desc, imageUri, webpage);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = mScene;
                api.sendReq(req);
            }
        }).start();
    }

    private String buildTransaction(final String type) {
        // Appends the current millisecond clock to the type, so "webpage" and 1234 give
        // "webpage1234". A null type gives only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 创建用于分享到微信的内容
     * @param title
     * @param desc
     * @param thumbURL
     * @param mediaObject
     * @return
     */
    private WXMediaMessage getWXMediaMessage(String title, String desc, String thumbURL, WXMediaMessage.IMediaObject mediaObject){

        Bitmap thumbBmp = null;
        WXMediaMessage msg = new WXMediaMessage();
        // Any failure here, whether a null or malformed URL, a network error, an image that won't
        // decode or a scaling error, is swallowed, and the message is sent without a thumbnail.
        try {
            URL url = new URL(thumbURL);
            Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());

            // Passes the 32768 limit, PNG format and quality 100 to BitmapUtils.scaledBitmap.
            thumbBmp = ScaleBitmap.scaleThumbBitmap(bitmap);
            msg.setThumbImage(thumbBmp);
        } catch (Exception e) {

        }

        // A null title becomes empty, and a title longer than 512 characters keeps its first 512;
        // for example, 600 characters become 512.
        title = title == null? "":title;
        if(title.length() > 512){
            title = title.substring(0, 512);
        }

        // Same rule for the description with a limit of 1024; for example, 1500 characters become
        // 1024.
        desc = desc == null? "":desc;
        if(desc.length() > 1024){
            desc = desc.substring(0, 1024);
        }

        msg.title = title;
        msg.description = desc;
        msg.mediaObject = mediaObject;
        Log.i(TAG, "#getWXMediaMessage title = " + title + " and desc = " + desc);
        return msg;
    }

    private static class ScaleBitmap{
        /**
         * 10485760 is 10 × 1024 × 1024, passed by scaleImageBitmap. Both scale methods use PNG at
         * quality 100.
         */
        private static final int IMAGE_MAX_SIZE = 10485760;
        private static final Bitmap.CompressFormat IMAGE_FORMAT = Bitmap.CompressFormat.PNG;
        private static final int IMAGE_QUALITE = 100;

        private static final int THUMB_MAX_SIZE = 32768;

        static Bitmap scaleImageBitmap(Bitmap bitmap){
            return BitmapUtils.scaledBitmap(bitmap, IMAGE_MAX_SIZE, IMAGE_FORMAT, IMAGE_QUALITE);
        }
        static Bitmap scaleThumbBitmap(Bitmap bitmap){
            return BitmapUtils.scaledBitmap(bitmap, THUMB_MAX_SIZE, IMAGE_FORMAT, IMAGE_QUALITE);
        }
    }

	@Override
	public void setCallback(Share.Callback callback) {
		this.mCallback = callback;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
