// Stand-in for Apache Cordova Android 2.x (org.apache.cordova.IceCreamCordovaWebViewClient), not
// served by any registry: the client Cordova uses from Android 3.0 on; same behaviour here.
package org.apache.cordova;

import org.apache.cordova.api.CordovaInterface;

public class IceCreamCordovaWebViewClient extends CordovaWebViewClient {
    public IceCreamCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
    }
}
