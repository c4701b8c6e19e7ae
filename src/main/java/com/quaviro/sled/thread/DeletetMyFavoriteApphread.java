/*
 * Removes an app from a user's favourites through LightAppDS and returns the reply parsed as a
 * JSONObject; the class is abstract, so a subclass supplies the BingoInterfaceThread callbacks.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.LightAppDS;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DeletetMyFavoriteApphread extends BingoInterfaceThread<JSONArray> {
    private String appId;
    private String userId;

    public DeletetMyFavoriteApphread(String appId,String userId){
        this.appId = appId;
        this.userId = userId;
    }

    public JSONObject loadData() throws Exception{
        String str = LightAppDS.deleteMyFavouriteApp(appId,userId);
        return new JSONObject(str);
    }


}
