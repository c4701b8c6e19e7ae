/*
 * Loads affairs from MyAffairDS for a given time and status, logs the name of the running thread,
 * and returns the reply as a JSONObject for an abstract subclass to handle.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.MyAffairDS;
import com.quaviro.util.LogPrint;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetMyAffairThread extends BingoInterfaceThread<JSONArray> {

    /**
     * lastTime and status are package-private and passed straight to getMyAffair.
     */
    long lastTime;
    String status;
    public GetMyAffairThread(long lastTime,String status){
        this.lastTime = lastTime;
        this.status = status;
    }
    public JSONObject loadData() throws Exception{
        LogPrint.debug("GetMyAffairThread", "thread.name=" + Thread.currentThread().getName());
        String str = MyAffairDS.getMyAffair(lastTime,status);
        return new JSONObject(str);
    }
}
