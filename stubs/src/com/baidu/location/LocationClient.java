// Stand-in for the Baidu location SDK 3.x (com.baidu.location.LocationClient), not served by any
// registry. start() makes one fix and hands it to the registered listeners on the main thread.
// The place is given by system properties read at start(): standin.location.latitude and
// standin.location.longitude (both needed for a fix, locType 161) and the address fields
// standin.location.city and standin.location.district ("" when unset). Without latitude and
// longitude the result is locType 62 (no fix could be made).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        String lat = System.getProperty("standin.location.latitude"), lng = System.getProperty("standin.location.longitude");
        final BDLocation location = lat == null || lng == null
                ? new BDLocation(BDLocation.TypeCriteriaException, null, null)
                : new BDLocation(BDLocation.TypeNetWorkLocation, System.getProperty("standin.location.city", ""),
                System.getProperty("standin.location.district", ""));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started)
                    for (BDLocationListener l : listeners)
                        l.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }
}
