// Stand-in for the modified Apache Cordova Android 2.x web view (org.apache.cordova.CordovaWebView),
// not served by any registry: a WebView whose Context is the CordovaInterface host, with the
// "_cordovaNative" bridge, a PluginManager, and getWebChromeClient_2() (this variant's name).
package org.apache.cordova;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.apache.cordova.api.CordovaInterface;

public class CordovaWebView extends WebView {
    public PluginManager pluginManager;
    private CordovaInterface cordova;
    private CordovaChromeClient chromeClient;

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof CordovaInterface)
            cordova = (CordovaInterface) context;
        // Only JavaScript is switched on; DOM storage, databases and the other settings Cordova
        // turns on stay at the WebView's defaults.
        getSettings().setJavaScriptEnabled(true);
        pluginManager = new PluginManager(this, cordova);
        addJavascriptInterface(new ExposedJsApi(pluginManager), "_cordovaNative");
        setWebViewClient(new CordovaWebViewClient(cordova, this));
        setWebChromeClient(new CordovaChromeClient(cordova, this));
    }

    /**
     * A new page (not a javascript: URL) starts with new plug-ins. As android.webkit.WebView
     * (whose shadow does not check it), only the main thread may drive the view.
     */
    @Override
    public void loadUrl(String url) {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new RuntimeException("A WebView method was called on thread '" + Thread.currentThread().getName()
                    + "'. All WebView methods must be called on the same thread.");
        if (!url.startsWith("javascript:"))
            pluginManager.init();
        super.loadUrl(url);
    }

    /** Runs js in the page, on the main thread. */
    public void sendJavascript(final String js) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The script runs at once through loadUrl, where Cordova puts it on its native-to-JS
            // queue for the bridge to deliver.
            loadUrl("javascript:" + js);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:" + js);
            }
        });
    }

    public void setWebViewClient(CordovaWebViewClient client) {
        super.setWebViewClient(client);
    }

    public void setWebChromeClient(CordovaChromeClient client) {
        chromeClient = client;
        super.setWebChromeClient(client);
    }

    public CordovaChromeClient getWebChromeClient_2() {
        return chromeClient;
    }
}
