/*
 * Caches footprint entries locally, keyed by user id and footPrintListID, so that one list can be
 * loaded with the largest recordDate first and cleared without touching other lists or users. Both
 * keys must be set on an entry before it is saved, or neither static method will ever match it.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * 足迹缓存
 */
@Table(name = "FootPrintCachModel")
public class FootPrintCachModel extends Model {

    /**
     * Sort key for getFootPrintList. Any long is accepted, but the order is only meaningful if
     * every entry of a list uses the same scale.
     */
    @Column(name = "recordDate")
    private long recordDate;

    @Column(name = "description")
    private String description;

    @Column(name = "icon")
    private String icon;

    @Column(name = "footPrintListID")
    private String footPrintListID;

    @Column(name = "userId")
    private String userId;

    public String getFootPrintListID() {
        return footPrintListID;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFootPrintListID(String footPrintListID) {
        this.footPrintListID = footPrintListID;
    }

    /**
     * 根据用户id获取足迹列表，按记录时间倒序
     */

    public static List<FootPrintCachModel> getFootPrintList(String userId, String footPrintListID) {
        // Both keys must match. Entries with equal recordDate come back in no fixed order, and a
        // pair with no entries yields an empty list.
        return new Select().
                from(FootPrintCachModel.class).
                where("userId=? and footPrintListID=?", userId, footPrintListID)
                .orderBy("recordDate desc")
                .execute();
    }

    /**
     * Uses the same filter as getFootPrintList, so it removes exactly the entries that query would
     * return.
     */
    public static void clearByPrintListId(String userId, String footPrintListID) {
        new Delete().from(FootPrintCachModel.class).
                where("userId=? and footPrintListID=?", userId, footPrintListID).execute();
    }

    public long getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(long recordDate) {
        this.recordDate = recordDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
