/*
 * Static helpers that save and read location data through SharedPrefManager on the application
 * instance. The data covers the device's real area, the user-selected area, and the last latitude
 * and longitude as strings. Areas are stored as JSON text and parsed back into AreaModel objects.
 * On bad input the real-area reader returns an empty model, while the selected-area reader returns
 * null. getCurrLocation saves the last known position from Android's LocationManager, and
 * getDefaultLocation supplies a fixed area JSON.
 */
package com.quaviro.sled.location.util;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.util.SharedPrefManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Location {
    public static final String ISNEEDPROVINCE = "ISNEEDPROVINCE";
    public static final String MODEL = "MODEL";
    /**
     * Hold the last coordinates read by getCurrLocation; they start at 0.0 and change only when a
     * last known location exists.
     */
    private static double latitude = 0.0;
    private static double longitude = 0.0;


    public static void saveRealArea(JSONObject location){
        // The whole object is stored as its JSON string, which getRealArea parses back.
        SharedPrefManager.getInstance(BingoApplication.getInstance()).saveRealArea(location.toString());
    }

    public static AreaModel getRealArea(){
        AreaModel cityModel = new AreaModel();
        String realArea = SharedPrefManager.getInstance(BingoApplication.getInstance()).getRealArea();
        // If the stored text is not valid JSON, the exception is printed and the still-empty
        // AreaModel is returned rather than null.
        try {
            JSONObject json = new JSONObject(realArea);
            cityModel.loadFromJSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityModel;
    }

    public static void saveSelectArea(JSONObject location){
        SharedPrefManager.getInstance(BingoApplication.getInstance()).saveSelectArea(location.toString());
    }

    public static AreaModel getSelectArea(){
        AreaModel cityModel = new AreaModel();
        String realArea = SharedPrefManager.getInstance(BingoApplication.getInstance()).getSelectArea();
        try {
            // An empty or null stored string yields null rather than an empty model; invalid JSON
            // also yields null.
            if(!TextUtils.isEmpty(realArea)){
                JSONObject json = new JSONObject(realArea);
                cityModel.loadFromJSONObject(json);
            }else {
                cityModel = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            cityModel = null;
        }
        return cityModel;
    }

    /**
     * Builds a new fixed area object on each call, with areaId, icode, code, name, level,
     * orderNum, parentId and ext all stored as strings.
     */
    public static JSONObject getDefaultLocation() {
        JSONObject json = null;
        try{
            json = new JSONObject();
            json.put("areaId","82848e87-133d-11e5-a7f6-bcaec56c2355");
            json.put("icode","GD.GZ");
            json.put("code","GD");
            json.put("name","广州");
            json.put("level","2");
            json.put("orderNum","1");
            json.put("parentId","d3eb984f-133c-11e5-a7f6-bcaec56c2355");
            json.put("ext","3");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Coordinates are saved as String.valueOf of the double, so 23.1 becomes "23.1", and they are
     * read back as strings.
     */
    public static void saveLatitude(String latitude){
        SharedPrefManager.getInstance(BingoApplication.getInstance()).saveLatitude(latitude);
    }

    public static String getLatitudeValue(){
        return SharedPrefManager.getInstance(BingoApplication.getInstance()).getLatitudeValue();
    }

    public static void saveLongitude(String longitude){
        SharedPrefManager.getInstance(BingoApplication.getInstance()).saveLongitude(longitude);
    }

    public static String getLongitudeValue(){
        return SharedPrefManager.getInstance(BingoApplication.getInstance()).getLongitudeValue();
    }


    public enum AreaType {
        PROVINCE,
        CITY,
        DISTRICT
    }

    public static void getCurrLocation(){
        LocationManager mLocationManager = (LocationManager) BingoApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = mLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // With GPS enabled, the GPS fix is tried first and the network fix only if GPS has none;
        // otherwise only the network fix is read. Nothing is saved when no fix is found.
        if(gpsEnabled){
            // getLastKnownLocation returns a cached fix without waiting for a new one, and throws
            // SecurityException when location permission is missing.
            android.location.Location loc = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc == null) {
                loc = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (loc !=null) {
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
                //将获取的经纬度保存到SharedPreferences中
                saveLatitude(String.valueOf(latitude));
                saveLongitude(String.valueOf(longitude));
            }
        }else{
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(android.location.Location location) {
                    if (location != null) {
                        Log.e("Map", "Location changed : Lat: "
                                + location.getLatitude() + " Lng: "
                                + location.getLongitude());
                    }
                }

                @Override
                public void onProviderDisabled(String provider) {}

                @Override
                public void onProviderEnabled(String provider) {}

                @Override
                public void onStatusChanged(String provider, int status,
                                            Bundle extras) {}
            };
            android.location.Location loc = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (loc !=null) {
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
                //将获取的经纬度保存到SharedPreferences中
                saveLatitude(String.valueOf(latitude));
                saveLongitude(String.valueOf(longitude));
            }
        }
    }
}
