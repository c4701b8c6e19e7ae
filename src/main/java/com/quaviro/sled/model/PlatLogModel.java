/*
 * Queues platform event records in the PlatLogModel table until they are uploaded. getList reads
 * the whole queue. delete(time), given the largest createdDateMs of a batch that getList read,
 * removes exactly that batch and anything older, while rows logged afterwards stay queued. Logout
 * records have their own path: getLogoutLog picks the newest one, and deleteLogoutLog clears them
 * all regardless of time.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.quaviro.sled.OperateCodeConfigure;

import java.util.List;

/**
 * Platform event log kept until LogEventThread uploads it. The logout record (event code
 * LOGOUTEVENTCODE) is also sent on its own by LoginOutEventThread.
 */
@Table(name = "PlatLogModel")
public class PlatLogModel extends Model {
    @Column(name = "description")
    private String description;
    @Column(name = "deviceType")
    private String deviceType;
    @Column(name = "eventCode")
    private String eventCode;
    @Column(name = "location")
    private String location;
    @Column(name = "userId")
    private String userId;
    @Column(name = "appCode")
    private String appCode;
    /**
     * Creation time in milliseconds, the only field that delete cuts on and getLogoutLog orders
     * by, so it must be set before save().
     */
    @Column(name = "createdDateMs")
    private long createdDateMs;
    @Column(name = "userLatitude")
    private String userLatitude;
    @Column(name = "userLongitude")
    private String userLongitude;
    @Column(name = "clientId")
    private String clientId;
    @Column(name = "deviceId")
    private String deviceId;
    @Column(name = "extCol1")
    private String extCol1;

    /**
     * No filter, order or limit: every queued row is loaded into memory at once.
     */
    public static List<PlatLogModel> getList() {
        return new Select().from(PlatLogModel.class).execute();
    }

    /**
     * Removes the rows created at or before time (milliseconds).
     */
    public static void delete(long time) {
        // Example: with rows at 100, 200 and 300 ms, delete(200) removes the first two and leaves
        // 300. A row equal to time is removed, because the test is <=.
        new Delete().from(PlatLogModel.class).where("createdDateMs<=?", time).execute();
    }

    /**
     * The newest logout record, or null.
     */
    public static PlatLogModel getLogoutLog() {
        // createdDateMs desc puts the newest logout row first, and executeSingle returns that one,
        // or null when no row carries LOGOUTEVENTCODE.
        return new Select().from(PlatLogModel.class).where("eventCode=?", OperateCodeConfigure.LOGOUTEVENTCODE)
                .orderBy("createdDateMs desc").executeSingle();
    }

    public static void deleteLogoutLog() {
        // Removes every logout record, not just the one getLogoutLog returned. A logout logged
        // after that read is dropped as well.
        new Delete().from(PlatLogModel.class).where("eventCode=?", OperateCodeConfigure.LOGOUTEVENTCODE).execute();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public long getCreatedDateMs() {
        return createdDateMs;
    }

    /**
     * Callers set this from the clock when the event is logged; a zero value would sort such a row
     * last and let any delete(time) with time >= 0 remove it.
     */
    public void setCreatedDateMs(long createdDateMs) {
        this.createdDateMs = createdDateMs;
    }

    public String getUserLatitude() {
        return userLatitude;
    }

    public void setUserLatitude(String userLatitude) {
        this.userLatitude = userLatitude;
    }

    public String getUserLongitude() {
        return userLongitude;
    }

    public void setUserLongitude(String userLongitude) {
        this.userLongitude = userLongitude;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Write-only here: no getter exists, so the value is only read back through the stored column.
     */
    public void setExtCol1(String extCol1) {
        this.extCol1 = extCol1;
    }
}
