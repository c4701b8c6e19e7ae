/*
 * Loads the apps of a category and area from LightAppDS into AppCachModel objects and returns
 * them. The list is empty when the reply is null or flags dataIsNull. getHotApp is called first
 * and its result is not kept.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.LightAppDS;
import com.quaviro.sled.model.AppCachModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LightAppThread extends CommonThread<List<AppCachModel>> {
    private String categoryId;
    private String areaId;
    public LightAppThread(String categoryId,String areaId){
        this.categoryId = categoryId;
        this.areaId = areaId;
    }

    @Override
    public List<AppCachModel> loadData() throws Exception{
        List<AppCachModel> list = new ArrayList<>();
        // Runs before the category request, so an exception here skips that request and goes
        // straight to error.
        LightAppDS.getHotApp();
        String value = LightAppDS.getAllAppsByCategoryId(categoryId,areaId);
        if(value != null){
            JSONObject json = new JSONObject(value);
            // dataIsNull being true yields an empty list; a missing key throws JSONException and
            // leads to error.
            if(!json.getBoolean("dataIsNull")){
                // data is read as text and parsed again, so this works whether the server sends
                // the array itself or a string holding it.
                value = json.getString("data");
                JSONArray array = new JSONArray(value);
                int len = array.length();
                // The models are built in memory only; nothing here saves them.
                for(int i = 0;i<len;i++){
                    AppCachModel appCach = new AppCachModel();
                    JSONObject appJson = array.getJSONObject(i);
                    appCach.loadFromJSONObject(appJson);
                    list.add(appCach);
                }
            }
        }

        return list;
    }

    @Override
    public void success(List<AppCachModel> appCachModels) {

    }

    @Override
    public void error(Exception e) {

    }
}
