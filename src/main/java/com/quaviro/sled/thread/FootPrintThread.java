/*
 * Fetches the footprint list from FootPrintDS and returns its data array when the reply's code is
 * 1, otherwise null; success receives that value and so has to handle null.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.FootPrintDS;

import org.json.JSONArray;
import org.json.JSONObject;

public class FootPrintThread extends CommonThread<JSONArray> {

    private String footPrintListID;
    public FootPrintThread(String footPrintListID){
        this.footPrintListID = footPrintListID;
    }

    @Override
    public JSONArray loadData() throws Exception{
        String value = FootPrintDS.getFootPrintList();
        JSONObject obj = new JSONObject(value);
        // A code other than 1 yields null rather than an exception, so success, not error, is
        // called in that case.
        return obj.getInt("code") == 1 ? obj.getJSONArray("data"):null;
    }

    @Override
    public void success(JSONArray jsonArray) {

    }

    @Override
    public void error(Exception e) {

    }
}
