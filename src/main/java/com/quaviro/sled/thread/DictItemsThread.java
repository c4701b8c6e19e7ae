/*
 * Refreshes several dictionaries at once: fetches items for a comma-separated key list, deletes
 * each listed key locally, saves every returned item, and returns "ok" when done.
 */
package com.quaviro.sled.thread;

import android.text.TextUtils;

import com.quaviro.sled.datasource.DictionaryDS;
import com.quaviro.sled.model.DictionaryModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class DictItemsThread extends CommonThread<String> {

    /**
     * Key list used when the constructor receives an empty value.
     */
    private String params = "SEX,NATION,MARRIED,CAR_TYPE";

    public DictItemsThread(String params){
        if(!TextUtils.isEmpty(params))
            this.params = params;
    }

    @Override
    public String loadData() throws Exception{
        JSONArray array = DictionaryDS.getDictItems(params);
        if(!TextUtils.isEmpty(params)){
            // Each key is deleted separately; the default list gives four deletes, for SEX,
            // NATION, MARRIED and CAR_TYPE.
            String[] param = params.split(",");
            for(String pa : param){
                DictionaryModel.delete(pa);
            }
        }else{
            DictionaryModel.clear();
        }
        // Saving starts only after every delete and after the fetch succeeded, so a failed fetch
        // leaves the stored dictionaries untouched.
        for(int i = 0,len = array.length();i<len;i++){
            JSONObject obj = array.getJSONObject(i);
            DictionaryModel dic = new DictionaryModel();
            dic.loadFromJSONObject(obj);
            dic.save();
        }
        return "ok";
    }

    @Override
    public void success(String s) {

    }

    @Override
    public void error(Exception e) {

    }
}
