/*
 * Hands out one shared manager that builds Baidu LocationClient instances set up for GPS, full
 * address type and up to ten POIs, with caching disabled. getInstance lazily creates the singleton
 * under a class lock and stores an application context, which getLocationClient later uses.
 */
package com.quaviro.sled.location.util;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLocationManager {
    private static BDLocationManager instance;
    private LocationClient locationClient;
    private Context context;

    public static BDLocationManager getInstance(Context context){
        if(instance == null) {
            synchronized (BDLocationManager.class){
                if(instance == null) {
                    instance = new BDLocationManager();
                }
            }
        }
        // Runs on every call, so the stored context is the application context of the latest
        // caller.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public LocationClient getLocationClient() {
        // Each call builds and configures a new LocationClient and replaces the one stored before.
        init(context);
        return locationClient;
    }

    private void init(Context context) {
        locationClient = new LocationClient(context);
        setLocationOption();
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        option.setPriority(2);
        option.setPriority(1);
        option.setAddrType("all");
        option.setPoiNumber(10);
        option.disableCache(true);
        locationClient.setLocOption(option);
    }
}
