// Stand-in for Apache Cordova Android 2.x (org.apache.cordova.api.LOG), not served by any
// registry: Cordova's log helper, over android.util.Log.
package org.apache.cordova.api;

public class LOG {
    public static void d(String tag, String s) {
        // Logs every call; Cordova's LOG.d checks its log level first.
        android.util.Log.d(tag, s);
    }
}
