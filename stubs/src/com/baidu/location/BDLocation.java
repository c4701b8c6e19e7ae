// Stand-in for the Baidu location SDK 3.x (com.baidu.location.BDLocation), not served by any
// registry: one location result. locType 161 = a network fix, 62 = no fix could be made.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeCriteriaException = 62;
    private final int locType;
    private final String city, district;

    public BDLocation(int locType, String city, String district) {
        this.locType = locType;
        this.city = city;
        this.district = district;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
