/*
 * Cordova web view that remembers the last http or https URL it loaded, so reloadPage can return
 * there after loadError has shown the bundled failure image. It also takes every touch event away
 * from its child views.
 */
package com.quaviro.touch;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quaviro.reslib.utils.Log;

import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.LOG;

public class BTWebview extends CordovaWebView {

	private String TAG = "BTWebview";
	
	public String lastUrl;

	public static final String ERROR_HTML = "file:///android_asset/web_error/images/page_failed.png";

	public BTWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		LOG.d(TAG, "BTWebview init()");
	}

	@Override
	public void loadUrl(String url) {
		Log.d("loadUrl==" + url);
		super.loadUrl(url);
		if ((url.toLowerCase().startsWith("http://")
				|| url.toLowerCase().startsWith("https://"))
				&& !ERROR_HTML.equals(url)) {
			lastUrl = url;
		}
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		
		// 加载前重新初始化插件
		pluginManager.init();
		
		super.loadUrl(url, additionalHttpHeaders);
		if ((url.toLowerCase().startsWith("http://") || url.toLowerCase()
				.startsWith("https://")) && !ERROR_HTML.equals(url)) {
			lastUrl = url;
		}
	}

	/**
	 * Returning true routes all touch events to this view instead of its children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	public void loadError() {
		this.loadUrl(ERROR_HTML);
	}
	
	/**
	 * Does nothing until an http or https page has been loaded; it uses the single-argument
	 * loadUrl, so plugins are not reinitialized.
	 */
	public void reloadPage() {
		Log.d("插件reload======");
		if (!TextUtils.isEmpty(lastUrl)) {
			this.loadUrl(lastUrl);
		}
	}
}
