// Stand-in for Apache Cordova Android 2.x (org.apache.cordova.api.CordovaInterface), not served by
// any registry: the host of the web view and its plug-ins, as the project's hosts implement it.
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    Activity getActivity();

    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();
}
