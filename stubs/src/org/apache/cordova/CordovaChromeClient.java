// Stand-in for Apache Cordova Android 2.x (org.apache.cordova.CordovaChromeClient), not served by
// any registry: keeps the page's file-upload callback for the host (request code 5173).
package org.apache.cordova;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import org.apache.cordova.api.CordovaInterface;

/**
 * Overrides no onJsPrompt, onJsAlert or onJsConfirm, so page dialogs get the WebView's defaults
 * and there is no prompt bridge, unlike Cordova's client.
 */
public class CordovaChromeClient extends WebChromeClient {
    public static final int FILECHOOSER_RESULTCODE = 5173;
    protected CordovaInterface cordova;
    protected CordovaWebView appView;
    private ValueCallback<Uri> mUploadMessage;

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    /** Called by the WebView for a page's file input (the host hands the chosen file back). */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        cordova.getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
    }

    public ValueCallback<Uri> getValueCallback() {
        return mUploadMessage;
    }
}
