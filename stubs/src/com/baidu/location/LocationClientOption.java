// Stand-in for the Baidu location SDK 3.x (com.baidu.location.LocationClientOption), not served by
// any registry: the request options. The stand-in's place comes from settings (see LocationClient),
// so the options change nothing.
package com.baidu.location;

public class LocationClientOption {
    public static final int GpsFirst = 1;
    public static final int NetWorkFirst = 2;

    public void setOpenGps(boolean open) {
    }

    public void setServiceName(String name) {
    }

    public void setPoiExtraInfo(boolean extra) {
    }

    public void setAddrType(String type) {
    }

    public void setPriority(int p) {
    }

    public void setPoiNumber(int n) {
    }

    public void disableCache(boolean disable) {
    }
}
