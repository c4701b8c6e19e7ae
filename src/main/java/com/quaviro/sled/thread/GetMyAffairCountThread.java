/*
 * Requests affair counts from MyAffairDS and returns the reply parsed as a JSONObject; a subclass
 * supplies the callbacks.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.MyAffairDS;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetMyAffairCountThread extends BingoInterfaceThread<JSONArray> {

    public GetMyAffairCountThread(){
    }
    public JSONObject loadData() throws Exception{
        String str = MyAffairDS.getMyAffairStatusNum();
        return new JSONObject(str);
    }
}
