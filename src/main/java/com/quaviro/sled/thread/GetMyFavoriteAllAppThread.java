/*
 * Fetches the apps of the given category through LightAppDS.getAllAppsByMyFavourite and returns
 * the reply parsed as a JSONObject; the abstract class leaves the callbacks to a subclass.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.LightAppDS;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetMyFavoriteAllAppThread extends BingoInterfaceThread<JSONArray> {
    private String categoryId ;
    public GetMyFavoriteAllAppThread(String categoryId){
        this.categoryId = categoryId;
    };
    public JSONObject loadData() throws Exception{
        String str = LightAppDS.getAllAppsByMyFavourite(categoryId);
        return new JSONObject(str);
    }
}
