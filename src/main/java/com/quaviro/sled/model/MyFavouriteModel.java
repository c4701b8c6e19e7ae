/*
 * Stores favourite entries in a table that inherits its app columns from AppModel and adds only
 * userId, with static queries keyed by appId and topCategoryId. The category queries and the
 * isCollect update add the current login's user id. The appId lookup without a user, delete-by-app
 * and clear work across all users.
 */
package com.quaviro.sled.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.quaviro.sled.authentication.AuthManager;

import java.io.Serializable;
import java.util.List;

/**
 * 我的收藏数据
 *
 */
@Table(name = "MyFavourite")
public class MyFavouriteModel extends AppModel implements Serializable {
    
    @Column(name = "userId")
    private String            userId;
    
    /**
     * Returns the first row for this app and user, or null when none matches.
     */
    public static MyFavouriteModel getMyFavouriteId(String appId, String userId) {
        MyFavouriteModel myFavouriteModel = new Select().from(MyFavouriteModel.class).where("appId=?", appId)
                .and("userId=?", userId)
                .executeSingle();
        return myFavouriteModel;
    }
    
    /**
     * Matches appId alone, so with several users' rows it returns whichever one SQLite yields
     * first.
     */
    public static MyFavouriteModel getMyFavouriteId(String appId) {
        MyFavouriteModel myFavouriteModel = new Select().from(MyFavouriteModel.class).where("appId=?", appId)
                .executeSingle();
        return myFavouriteModel;
    }
    
    public static void delete(String appId) {
        new Delete().from(MyFavouriteModel.class).where("appId=?", appId).execute();
    }
    
    public static void clear() {
        new Delete().from(MyFavouriteModel.class).execute();
    }
    
    public String getUserId() {
        return userId;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public static void updateAffairCountModel(String categoryId, String isCollect, String appId) {
        // A null isCollect makes the call do nothing; otherwise the flag is written to every
        // matching row of this user, app and category.
        if (isCollect != null) {
            new Update(MyFavouriteModel.class).set("isCollect=?", isCollect)
                    .where("topCategoryId=? and userId=? and appId=?", categoryId, AuthManager.getLoginInfo().getUserId(), appId).execute();
        }
    }
    
    public static List<MyFavouriteModel> getTopCategoryList(String categoryId) {
        return new Select().from(MyFavouriteModel.class).where("topCategoryId=?", categoryId).and("userId=?", AuthManager.getLoginInfo().getUserId()).execute();
    }
    
    /**
     * The returned list is whatever the delete's execute yields; no rows are selected before
     * removal.
     */
    public static List<MyFavouriteModel> deleteTopCategoryList(String categoryId) {
        return new Delete().from(MyFavouriteModel.class).where("topCategoryId=?", categoryId).and("userId=?", AuthManager.getLoginInfo().getUserId())
                .execute();
    }
    
}
