/*
 * Reports whether the device has a connected network and whether it is Wi-Fi or another kind, from
 * ConnectivityManager's active network.
 */
package com.quaviro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the device's network connection.
 */
public class NetworkUtil {

    public enum NetworkState {UNABLE, WIFI, MOBILE}

    /**
     * true when a network is connected.
     */
    public static boolean checkNetwork(Context context) {
        return getNetworkState(context) != NetworkState.UNABLE;
    }

    public static boolean networkIsAvailable(Context context) {
        return checkNetwork(context);
    }

    public static NetworkState getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as UNABLE.
        if (info == null || !info.isConnected())
            return NetworkState.UNABLE;
        // Every connected type other than Wi-Fi is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.WIFI : NetworkState.MOBILE;
    }
}
