// Stand-in for Apache Cordova Android 2.x (org.apache.cordova.CordovaWebViewClient), not served by
// any registry: web pages and files load in the view; other schemes (tel:, mailto:, ...) go to
// the app that handles them.
package org.apache.cordova;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.api.CordovaInterface;

public class CordovaWebViewClient extends WebViewClient {
    protected CordovaInterface cordova;
    protected CordovaWebView appView;

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // All http and https URLs stay in the view; Cordova sends those outside its whitelist to
        // the browser.
        if (url.startsWith("file:") || url.startsWith("http:") || url.startsWith("https:") || url.startsWith("javascript:"))
            return false;
        try {
            cordova.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            android.util.Log.e("CordovaWebViewClient", "Error loading url " + url, e);
        }
        return true;
    }
}
