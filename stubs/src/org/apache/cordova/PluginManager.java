// Stand-in for Apache Cordova Android 2.x (org.apache.cordova.PluginManager), not served by any
// registry: makes the plug-in named in config.xml for a service on first use and runs its actions.
package org.apache.cordova;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    private final CordovaWebView webView;
    private final CordovaInterface cordova;
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    public PluginManager(CordovaWebView webView, CordovaInterface cordova) {
        this.webView = webView;
        this.cordova = cordova;
    }

    /** Drops the plug-ins made so far (a new page gets new ones). */
    public void init() {
        // Nothing is started here, unlike Cordova, which also creates the plug-ins marked onload
        // at this point, so every plug-in here waits for its first exec.
        onDestroy();
        synchronized (plugins) {
            plugins.clear();
        }
    }

    public CordovaPlugin getPlugin(String service) {
        synchronized (plugins) {
            CordovaPlugin plugin = plugins.get(service);
            String className = Config.init(webView.getContext()).get(service);
            if (plugin == null && className != null) {
                try {
                    plugin = (CordovaPlugin) Class.forName(className).newInstance();
                } catch (Throwable e) {
                    android.util.Log.e("PluginManager", "Error adding plugin " + className, e);
                    return null;
                }
                plugin.initialize(cordova, webView);
                plugins.put(service, plugin);
            }
            return plugin;
        }
    }

    /** The page's cordova.exec: runs action on the service's plug-in; failures go to the error callback. */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendResult(CallbackContext.CLASS_NOT_FOUND_EXCEPTION, JSONObject.quote("Class not found"));
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(rawArgs), callbackContext))
                callbackContext.sendResult(CallbackContext.INVALID_ACTION, JSONObject.quote("Invalid action"));
        } catch (JSONException e) {
            callbackContext.sendResult(CallbackContext.JSON_EXCEPTION, JSONObject.quote("JSON error"));
        }
    }

    /**
     * Only onDestroy is passed on; this manager has no onPause, onResume, onNewIntent or
     * postMessage as Cordova's has, so plug-ins never get those calls.
     */
    public void onDestroy() {
        synchronized (plugins) {
            for (CordovaPlugin plugin : plugins.values())
                plugin.onDestroy();
        }
    }
}
