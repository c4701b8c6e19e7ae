/*
 * Receives Baidu location fixes and stores a matching area through Location.saveRealArea, trying
 * the fix's district first, then its city, against the known area names. When neither matches, an
 * area holding only the city name is saved and the first list entry is selected. A null fix, or
 * one whose type is among the listed codes, saves the first entry instead.
 */
package com.quaviro.sled.middle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AreaModel;

import java.util.List;

//定位监听器
public class JMTLocationListener implements BDLocationListener {
    /**
     * Set once a district or city match has been saved; it decides whether the city pass and the
     * no-match fallback run.
     */
    private boolean isFound = false;
    @Override
    public void onReceiveLocation(BDLocation location) {
        List<AreaModel> cityList = AreaModel.getList();
        AreaModel mCity = AreaModel.getAreaByLevel(1);
        // Putting the level-1 area at index 0 makes it the first candidate in both passes and the
        // entry that both fallbacks use.
        cityList.add(0, mCity);
        if( cityList.size() > 0 ) {
            // 排除定位失败的结果类型
            if (location != null &&
                    (location.getLocType() == 162 ||
                            location.getLocType() == 62 ||
                            location.getLocType() == 63 ||
                            location.getLocType() == 65 ||
                            location.getLocType() == 67 ||
                            location.getLocType() == 68 ||
                            location.getLocType() == 167 )== false) {
                String city = location.getCity();
                String district = location.getDistrict();
                for (int i = 0, len = cityList.size(); i < len; i++) {
                    AreaModel obj = cityList.get(i);
                    if(obj != null && obj.getName() != null) {
                        String cityName = obj.getName();
                        // Matching is by substring, so a district named "Haidian District" matches
                        // an area named "Haidian"; the first hit in list order wins and ends the
                        // loop.
                        if (district != null && district.contains(cityName)) {
                            isFound = true;
                            Location.saveRealArea(obj.toJsonObject());
                            break;
                        }
                    }
                }
                if(!isFound) {
                    for (int i = 0, len = cityList.size(); i < len; i++) {
                        AreaModel obj = cityList.get(i);
                        if(obj != null && obj.getName() != null) {
                            String cityName = obj.getName();
                            if (city != null && city.contains(cityName)) {
                                Location.saveRealArea(obj.toJsonObject());
                                isFound = true;
                                break;
                            }
                        }
                    }
                }
                // The saved area carries only the city name, but the area selected is the list's
                // first entry, so the two can differ.
                if(isFound == false) {
                    AreaModel areaObj = new AreaModel();
                    areaObj.setName(city);
                    Location.saveRealArea(areaObj.toJsonObject());
                    AreaModel obj = cityList.get(0);
                    AreaModel.selectArea(obj);
                }
            } else {
                AreaModel obj = cityList.get(0);
                if (obj != null) {
                    Location.saveRealArea(obj.toJsonObject());
                }
            }
        }
    }
    /**
     * POI results are ignored; only onReceiveLocation acts on a fix.
     */
    @Override
    public void onReceivePoi(BDLocation poiLocation) {
    }
}
