/*
 * Maps each row of the ActiveAndroid table App to one app entry and holds the static queries that
 * read, delete and update those rows. Lists are fetched by topCategoryId, by categoryId or in
 * full, single rows by appId or appCode, and the deletes use the same keys. Recent use is tracked
 * in the recentlyLocalTime column. updateAppModel stamps that column for rows tagged with the
 * class's fixed recently id, and getRecentlyApp reads back the four latest stamped rows.
 * transferAppModel copies an AppCachModel into a new AppModel through a JSON round trip.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * 应用模型
 */
@Table(name = "App")
public class AppModel extends Model implements Serializable {

    /**
     * updateAppModel puts this tag in its where clause, so only rows whose recentlyId column holds
     * this exact string get their use time stamped. getRecentlyApp filters instead on whatever id
     * the caller passes.
     */
    private static String RECENTLY_ID = "recently.used.app.id";

    public final static int WEB = 1;
    public final static int NATIVE_APP = 2;
    public final static int BINGO_TOUCH = 3;
    public final static int WEB_HTML5 = 4;
    public final static int WEB_HTML5_ = 5;
    /**
     * 排列字母
     */
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * The queries below name these columns as raw strings in where and orderBy, so renaming a
     * column also means editing those strings.
     */
    @Column(name = "areaId")
    private String areaId;

    @Column(name = "appCategoryId")
    private String appCategoryId;

    @Column(name = "recentlyId")
    private String recentlyId;

    @Column(name = "appType")
    private int appType;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    /**
     * Zero means the app was never stamped as used. updateAppModel refuses to write 0 and
     * getRecentlyApp skips rows that hold it, so this initializer keeps new rows out of the recent
     * list.
     */
    @Column(name = "recentlyLocalTime")
    private long recentlyLocalTime = 0;

    @Column(name = "frameworkKey")
    private String frameworkKey;

    @Column(name = "remark")
    private String remark;

    @Column(name = "isShowIcon")
    private String isShowIcon;

    @Column(name = "appFlag")
    private String appFlag;

    @Column(name = "topCategoryId")
    private String topCategoryId;

    @Column(name = "isCollect")
    private String isCollect;

    @Column(name = "categoryIcon")
    private String categoryIcon;

    @Column(defalut = "0", name = "actionSheetType")
    private int actionSheetType = 0;

    @Column(name = "simpleName")
    private String simpleName;

    @Column(name = "categoryId")
    private String categoryId;

    @Column(name = "categoryName")
    private String categoryName;

    @Column(name = "publishDate")
    private long publishDate;

    @Column(name = "isLimitProperty")
    private int isLimitProperty;

    @Column(name = "frameworkType")
    private int frameworkType;

    @Column(name = "appCode")
    private String appCode;

    @Column(name = "appName")
    private String appName;

    @Column(name = "orderNum")
    private int orderNum;

    /**
     * businessAreaType, publishDate and orderNum together form the sort key of getAppList and
     * getAppsList, in that priority.
     */
    @Column(name = "businessAreaType")
    private int businessAreaType;

    @Column(name = "isLimitRank")
    private int isLimitRank;

    @Column(name = "appId")
    private String appId;

    @Column(name = "appUrl")
    private String appUrl;

    @Column(name = "size")
    private int size;

    @Column(name = "lastRankNum")
    private int lastRankNum;

    @Column(name = "biglIcon")
    private String biglIcon;

    @Column(name = "smallIcon")
    private String smallIcon;

    @Column(name = "version")
    private String version;

    @Column(name = "downloadNum")
    private int downloadNum;

    @Column(name = "versionNum")
    private int versionNum;

    @Column(name = "versionName")
    private String versionName;

    @Column(name = "isLimitTerminalVersion")
    private int isLimitTerminalVersion;

    @Column(name = "downloadPath")
    private String downloadPath;

    @Column(name = "lastTerminalVersionNum")
    private int lastTerminalVersionNum;

    /**
     * 根据分组ID，查询出应用
     *
     * @return
     */
    public static List<AppModel> getAppList(String topCategoryId) {
        // Sorts by businessAreaType ascending, then newest publishDate first, then orderNum
        // ascending. For example, rows (type 1, date 200), (type 1, date 100) and (type 0, date
        // 50) come back as the type 0 row first, then date 200, then date 100.
        return new Select().from(AppModel.class).where("topCategoryId=?", topCategoryId).orderBy("businessAreaType asc,publishDate desc,orderNum asc").execute();
    }

    /**
     * 根据分组ID,删除应用列表
     *
     * @param areaId
     */
    public static List<AppCachModel> deleteAppList(String areaId) {
        // Although the parameter is named areaId, it is compared with the topCategoryId column, so
        // this removes the same rows getAppList would return for that value.
        return new Delete().from(AppModel.class).where("topCategoryId=?", areaId).execute();
    }

    public static List<AppModel> getList() {
        // Returns every stored app with no category filter, ordered only by orderNum.
        return new Select().from(AppModel.class).orderBy("orderNum asc").execute();
    }

    public static AppModel getById(String appId) {
        // executeSingle limits the query to one row, so if several rows share an appId only the
        // first found is returned. With no match the result is null.
        return new Select().from(AppModel.class).where("appId=?", appId).executeSingle();
    }

    public static AppModel getByCode(String appCode) {
        return new Select().from(AppModel.class).where("appCode=?", appCode).executeSingle();
    }

    public static List<AppModel> getAppsList(String categoryId) {
        // Uses the same ordering as getAppList but filters on categoryId instead of topCategoryId.
        return new Select().from(AppModel.class).where("categoryId=?", categoryId).orderBy("businessAreaType asc,publishDate desc,orderNum asc").execute();
    }

    public static void delete(String appId) {
        // Removes every row with this appId, not just one.
        new Delete().from(AppModel.class).where("appId=?", appId).execute();
    }

    public static void deleteByCode(String appCode) {
        new Delete().from(AppModel.class).where("appCode=?", appCode).execute();
    }

    public static AppModel transferAppModel(AppCachModel appCachModel) {
        // Copies the fields by turning the cache model into JSON and loading that JSON into a new
        // instance. The instance is not written to the database until save is called on it.
        AppModel appModel = new AppModel();
        try {
            appModel.loadFromJSONObject(appCachModel.toJsonObject());
        } catch (JSONException e) {
            // A JSONException is only printed. The new instance is still returned, and any field
            // that was not loaded keeps its default.
            e.printStackTrace();
        }
        return appModel;
    }

    /**
     * 更新使用的时间
     *
     * @param appModel
     * @param time
     */
    public static void updateAppModel(AppModel appModel, long time) {
        // A time of 0 would mark the app as unused, so such calls change nothing.
        if (time != 0) {
            try {
                // Writes straight to the table instead of through the passed object. Only rows
                // whose recentlyId equals RECENTLY_ID and whose appId matches are changed, and
                // appModel's own recentlyLocalTime keeps its old value. Any exception, including
                // one from a null appModel, is swallowed, so a failed update gives no sign.
                new Update(AppModel.class).set("recentlyLocalTime=?", time).where("recentlyId=? and appId=?", RECENTLY_ID, appModel.appId).execute();
            } catch (Exception e) {

            }
        }
    }

    public static List<AppCachModel> getRecentlyApp(String recentlyId) {
        // Stays null if the query or the reverse throws, so callers must handle a null return.
        List<AppCachModel> oldModels = null;
        try {
            // Takes the four most recent non-zero stamps for this recentlyId, newest first.
            oldModels = new Select().from(AppModel.class).where("recentlyLocalTime != 0 and recentlyId=?", recentlyId).orderBy("recentlyLocalTime desc").limit(4).execute();
            // Reversing puts the oldest of the four first. With stamps 10, 20, 30, 40 and 50, the
            // query returns 50, 40, 30, 20 and the method returns 20, 30, 40, 50. The row stamped
            // 10 is left out.
            Collections.reverse(oldModels);
        } catch (Exception e) {
        }
        return oldModels;
    }

    public String getAppCategoryId() {
        return appCategoryId;
    }

    public void setAppCategoryId(String appCategoryId) {
        this.appCategoryId = appCategoryId;
    }

    public String getRecentlyId() {
        return recentlyId;
    }

    /**
     * updateAppModel never stamps a row whose recentlyId differs from RECENTLY_ID, so this value
     * decides whether the row can appear in the recent list.
     */
    public void setRecentlyId(String recentlyId) {
        this.recentlyId = recentlyId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFrameworkKey() {
        return frameworkKey;
    }

    public void setFrameworkKey(String frameworkKey) {
        this.frameworkKey = frameworkKey;
    }

    public String getIsShowIcon() {
        return isShowIcon;
    }

    public void setIsShowIcon(String isShowIcon) {
        this.isShowIcon = isShowIcon;
    }

    public int getActionSheetType() {
        return actionSheetType;
    }

    public void setActionSheetType(int actionSheetType) {
        this.actionSheetType = actionSheetType;
    }

    public int getIsLimitProperty() {
        return isLimitProperty;
    }

    public void setIsLimitProperty(int isLimitProperty) {
        this.isLimitProperty = isLimitProperty;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(String appFlag) {
        this.appFlag = appFlag;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getTopCategoryId() {
        return topCategoryId;
    }

    public void setTopCategoryId(String topCategoryId) {
        this.topCategoryId = topCategoryId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionNum(int versionNum) {
        this.versionNum = versionNum;
    }

    public void setFrameworkType(int frameworkType) {
        this.frameworkType = frameworkType;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setBusinessAreaType(int businessAreaType) {
        this.businessAreaType = businessAreaType;
    }

    public void setIsLimitRank(int isLimitRank) {
        this.isLimitRank = isLimitRank;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public void setLastTerminalVersionNum(int lastTerminalVersionNum) {
        this.lastTerminalVersionNum = lastTerminalVersionNum;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setIsLimitTerminalVersion(int isLimitTerminalVersion) {
        this.isLimitTerminalVersion = isLimitTerminalVersion;
    }

    public void setBiglIcon(String biglIcon) {
        this.biglIcon = biglIcon;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setLastRankNum(int lastRankNum) {
        this.lastRankNum = lastRankNum;
    }

    public String getAppName() {
        return appName;
    }

    public int getVersionNum() {
        return versionNum;
    }


    public int getFrameworkType() {
        return frameworkType;
    }

    public long getPublishDate() {
        return publishDate;
    }


    public int getOrderNum() {
        return orderNum;
    }

    public int getBusinessAreaType() {
        return businessAreaType;
    }

    public int getIsLimitRank() {
        return isLimitRank;
    }


    public String getAppUrl() {
        return appUrl;
    }


    public String getAppCode() {
        return appCode;
    }

    public String getVersionName() {
        return versionName;
    }


    public String getCategoryName() {
        return categoryName;
    }


    public String getVersion() {
        return version;
    }


    public int getDownloadNum() {
        return downloadNum;
    }


    public int getSize() {
        return size;
    }


    public String getDownloadPath() {
        return downloadPath;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public int getLastTerminalVersionNum() {
        return lastTerminalVersionNum;
    }

    public String getAppId() {
        return appId;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public int getIsLimitTerminalVersion() {
        return isLimitTerminalVersion;
    }

    public String getBiglIcon() {
        return biglIcon;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getLastRankNum() {
        return lastRankNum;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public long getRecentlyLocalTime() {
        return recentlyLocalTime;
    }

    /**
     * Sets only the in-memory value, which reaches the row on save. updateAppModel, in contrast,
     * writes the column without touching this field.
     */
    public void setRecentlyLocalTime(long recentlyLocalTime) {
        this.recentlyLocalTime = recentlyLocalTime;
    }
}
