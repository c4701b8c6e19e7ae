/*
 * Makes the same MyAffairDS.getMyAffair request as GetMyAffairThread, with the given time and
 * status, and returns the reply parsed as a JSONObject; subclasses supply the callbacks.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.MyAffairDS;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetMyCardThread extends BingoInterfaceThread<JSONArray> {

    long lastTime;
    String status;
    public GetMyCardThread(long lastTime,String status){
        this.lastTime = lastTime;
        this.status = status;
    }
    public JSONObject loadData() throws Exception{
        String str = MyAffairDS.getMyAffair(lastTime,status);
        return new JSONObject(str);
    }
}
