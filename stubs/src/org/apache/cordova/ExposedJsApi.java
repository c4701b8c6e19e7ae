// Stand-in for Apache Cordova Android 2.x (org.apache.cordova.ExposedJsApi), not served by any
// registry: the JavaScript interface "_cordovaNative" through which the page's cordova.exec
// reaches PluginManager. Results come back by loadUrl("javascript:..."), so no queue is returned.
package org.apache.cordova;

import android.webkit.JavascriptInterface;

public class ExposedJsApi {
    private final PluginManager pluginManager;

    public ExposedJsApi(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    @JavascriptInterface
    public String exec(String service, String action, String callbackId, String arguments) {
        pluginManager.exec(service, action, callbackId, arguments);
        return "";
    }

    /**
     * The mode is ignored; results always come back by loadUrl, whatever the page asks for.
     */
    @JavascriptInterface
    public void setNativeToJsBridgeMode(int value) {
    }

    @JavascriptInterface
    public String retrieveJsMessages() {
        return "";
    }
}
