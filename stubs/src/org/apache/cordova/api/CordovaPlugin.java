// Stand-in for Apache Cordova Android 2.x (org.apache.cordova.api.CordovaPlugin), not served by
// any registry: the base of the project's plug-ins; PluginManager makes one per service.
package org.apache.cordova.api;

import android.content.Intent;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;
    public CordovaWebView webView;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /** Returns false for an action the plug-in does not know. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onDestroy() {
    }
}
