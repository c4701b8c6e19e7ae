/*
 * Fetches the user's favourite apps from LightAppDS and returns the reply as a JSONObject, leaving
 * the callbacks to a subclass.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.LightAppDS;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetMyFavoriteAppThread extends BingoInterfaceThread<JSONArray> {
    public JSONObject loadData() throws Exception{
        String str = LightAppDS.getMyFavoriteAppThread();
        return new JSONObject(str);
    }
}
