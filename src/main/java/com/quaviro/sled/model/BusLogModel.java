/*
 * ActiveAndroid table of business log rows with static queries over the whole table. getList reads
 * every row, and delete(time) removes rows up to a creation time. A sender can therefore read rows
 * and then delete only up to the newest time it sent, keeping rows written in between.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * Business operation log kept until LogBusThread uploads it.
 */
@Table(name = "BusLogModel")
public class BusLogModel extends Model {
    @Column(name = "userId")
    private String userId;
    @Column(name = "location")
    private String location;
    @Column(name = "deviceType")
    private String deviceType;
    @Column(name = "description")
    private String description;
    /**
     * The column name must stay as it is, since stored tables hold the column under this name.
     */
    @Column(name = "opertionCode")
    private String opertionCode;
    /**
     * Milliseconds, the unit delete(time) compares against.
     */
    @Column(name = "createdDateMs")
    private long createdDateMs;
    @Column(name = "appCode")
    private String appCode;

    public static List<BusLogModel> getList() {
        // Every row of every user, with no order clause, so the order is not fixed.
        return new Select().from(BusLogModel.class).execute();
    }

    /**
     * Removes the rows created at or before time (milliseconds).
     */
    public static void delete(long time) {
        // e.g. delete(1000) removes rows stamped 999 and 1000 but keeps 1001.
        new Delete().from(BusLogModel.class).where("createdDateMs<=?", time).execute();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOpertionCode() {
        return opertionCode;
    }

    public void setOpertionCode(String opertionCode) {
        this.opertionCode = opertionCode;
    }

    public long getCreatedDateMs() {
        return createdDateMs;
    }

    public void setCreatedDateMs(long createdDateMs) {
        this.createdDateMs = createdDateMs;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
