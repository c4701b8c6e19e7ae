/*
 * A WebView with JavaScript and DOM storage enabled and a default WebViewClient set.
 */
package com.quaviro.sled.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view of a pushed page: scripts and DOM storage on, and the links it follows open in it,
 * not in a browser.
 */
public class XWebView extends WebView {

	public XWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		// With a WebViewClient set, link navigation stays inside this view instead of going to
		// another app.
		setWebViewClient(new WebViewClient());
	}
}
