// Stand-in for the Baidu location SDK 3.x (com.baidu.location.BDLocationListener), not served by
// any registry: receives location (and POI) results on the main thread.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
