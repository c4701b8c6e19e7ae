/*
 * Fetches start page info from GetStartPageInfoDS and returns it as a JSONObject.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.GetStartPageInfoDS;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetStartPageInfoThread extends BingoInterfaceThread<JSONArray> {
    public JSONObject loadData() throws Exception{
        String str = GetStartPageInfoDS.getStartPageInfo();
        JSONObject object;
        // A null reply gives an empty JSONObject instead of a parse error; an empty string still
        // throws JSONException.
        if(str != null){
            object = new JSONObject(str);
        }else{
            object = new JSONObject();
        }
        return object;
    }
}
