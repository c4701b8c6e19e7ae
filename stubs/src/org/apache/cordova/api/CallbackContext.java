// Stand-in for Apache Cordova Android 2.x (org.apache.cordova.api.CallbackContext), not served by
// any registry: hands one plug-in call's result back to the page, once, as
// cordova.callbackFromNative(id, success, status, [message], keepCallback).
package org.apache.cordova.api;

import android.util.Log;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackContext {
    /** PluginResult.Status ordinals of Cordova 2.x. */
    public static final int OK = 1, CLASS_NOT_FOUND_EXCEPTION = 2, INVALID_ACTION = 7, JSON_EXCEPTION = 8, ERROR = 9;

    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    /** message: JavaScript source of the argument (quoted string, JSON text) or null for none. */
    public void sendResult(int status, String message) {
        synchronized (this) {
            if (finished) {
                Log.w("CallbackContext", "Attempted to send a second callback for ID: " + callbackId);
                return;
            }
            // Every result ends the callback and is sent with keepCallback false, whereas
            // Cordova's CallbackContext can keep it open on request, so repeated progress results
            // are not possible here.
            finished = true;
        }
        webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + (status == OK) + ","
                + status + ",[" + (message == null ? "" : message) + "],false);");
    }

    public void success() {
        sendResult(OK, null);
    }

    public void success(String message) {
        sendResult(OK, message == null ? "null" : JSONObject.quote(message));
    }

    public void success(JSONObject message) {
        sendResult(OK, String.valueOf(message));
    }

    public void success(JSONArray message) {
        sendResult(OK, String.valueOf(message));
    }

    public void error(String message) {
        sendResult(ERROR, message == null ? "null" : JSONObject.quote(message));
    }

    public void error(JSONObject message) {
        sendResult(ERROR, String.valueOf(message));
    }
}
