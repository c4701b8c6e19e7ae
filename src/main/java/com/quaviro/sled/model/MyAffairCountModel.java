package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.quaviro.sled.authentication.AuthManager;

/**
 * 我的事务数量
 *
 */
@Table(name = "MyAffairCountModel")
public class MyAffairCountModel extends Model{
    
    @Column(name = "unReadAffairCount")
    private int unReadAffairCount;
    
    @Column(name = "userId")
    private String userId;
    
    /**
     * 获取我未读事务数量
     */
    public static MyAffairCountModel getMyUnReadAffairCount() {
        return new Select().from(MyAffairCountModel.class).where( "userId=?",AuthManager.getUserId())
                .executeSingle();
    }
    
    public static void updateAffairCountModel(int unReadAffairCount) {
        if (unReadAffairCount != 0) {
            new Update(MyAffairCountModel.class).set("unReadAffairCount=?", unReadAffairCount)
                    .where("userId=?", AuthManager.getUserId()).execute();
        }
    }
    
    /**
     * 删除我未读事务数量
     */
    public static MyAffairCountModel deleteMyUnReadAffairCount() {
        return new Delete().from(MyAffairCountModel.class).where( "userId=?",AuthManager.getUserId()).executeSingle();
    }
    
    public String getUserId() {
        return userId;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public int getUnReadAffairCount() {
        return unReadAffairCount;
    }
    
    public void setUnReadAffairCount(int unReadAffairCount) {
        this.unReadAffairCount = unReadAffairCount;
    }
    
}
