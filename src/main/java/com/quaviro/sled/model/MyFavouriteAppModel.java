/*
 * Persists, per signed-in user, a table of favourite apps with their descriptive, launch and
 * version details through ActiveAndroid, and offers static queries over it. Reads go through
 * getList and getMyFavouriteAppModel, which both add the user id from AuthManager's login info to
 * the filter, so they depend on that login info being present when called. The two delete helpers
 * add no such filter: deleteMyFavouriteAppModel matches on appId only, and clear empties the whole
 * table. The remaining members are column accessors for the fields ActiveAndroid fills on load and
 * writes on save.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.quaviro.sled.authentication.AuthManager;

import java.io.Serializable;
import java.util.List;

/**
 * 我的APP
 *
 */
@Table(name = "MyFavouriteApp")
public class MyFavouriteAppModel extends Model implements Serializable {
    /**
     * Kept fixed so Java serialization accepts previously serialized instances as long as the
     * class stays compatible.
     */
    private static final long serialVersionUID = -8149889886552340092L;
    
    /**
     * Codes for the kinds of app; the appType column's annotated default of 0 is none of them, so
     * a row saved without a type matches no code.
     */
    public static final int	NATIVE_APP		= 1;
    public static final int	BINGO_TOUCH		= 2;
    public static final int WEB				= 3;
    @Column(name = "areaType")
    protected String areaType;
    
    /**
     * Owner of the row; getList and getMyFavouriteAppModel compare it with the logged-in user's
     * id, so a row saved with a null or different id never appears in them.
     */
    @Column(name = "userId")
    protected String userId;
    
    /**
     * Key for the single-row lookup and the delete helper; nothing here declares it unique, so
     * several rows per user can share one appId and the lookup returns only the first.
     */
    @Column(name = "appId")
    protected String appId;
    
    @Column(name = "appCode")
    protected String appCode;
    
    @Column(name = "appName")
    protected String appName;
    
    @Column(name = "appCategoryId")
    protected String appCategoryId;
    
    @Column(name = "downloadNum", defalut ="0")
    protected int downloadNum;
    
    @Column(name = "developer")
    protected String developer;
    
    @Column(name = "supportPlat", defalut = "0")
    protected int supportPlat;
    
    @Column(name = "appDescription")
    protected String appDescription;
    
    // app访问URL
    @Column(name = "appUrl")
    protected String appUrl;
    
    // 应用授权方式
    @Column(name = "authType", defalut = "0")
    protected int authType;
    
    // 应用类型：原生、BingoTouch、H5
    @Column(name = "appType", defalut = "0")
    protected int    appType;
    
    @Column(name = "appAction")
    protected String appAction;
    
    // 应用等级
    @Column(name = "appLevel", defalut = "0")
    protected int appLevel;
    
    /**
     * Stored under the column name _order, since order is an SQL keyword; objects built in Java
     * start at 99 unless setOrder is called, while the annotation gives the column no default.
     */
    @Column(name = "_order")
    protected int order= 99;
    
    /**
     * SQLite has no boolean type, so this column holds 0 or 1, and the annotated default of 0
     * means not hidden.
     */
    @Column(name = "isHidden", defalut = "0")
    protected boolean isHidden;
    
    /******APP_VERSION*****************/
    
    @Column(name = "versionName")
    protected String versionName;
    
    @Column(name = "currentVersionId")
    protected String currentVersionId;
    
    @Column(name = "versionAlias")
    protected String versionAlias;
    
    @Column(name = "versionCode")
    protected String versionCode;
    
    @Column(name = "smallIcon")
    protected String smallIcon;
    
    @Column(name = "bigIcon")
    protected String bigIcon;
    
    @Column(name = "versionDescription")
    protected String versionDescription;
    
    @Column(name = "size",defalut = "0")
    protected int size;
    
    @Column(name = "downloadPath")
    protected String downloadPath;
    
    @Column(name = "publishDate")
    protected long publishDate;
    
    @Column(name = "versionLevel",defalut = "0")
    protected int versionLevel;
    
    /**
     * Free text; no parsing or format check happens in this class.
     */
    @Column(name = "supportResolution")
    protected String supportResolution;
    
    /**
     * Returns every row owned by the current user, in the order SQLite yields, since no orderBy is
     * applied and the order field is not used for sorting; a user with no rows gets an empty list.
     */
    public static List<MyFavouriteAppModel> getList(){
        return new Select().from(MyFavouriteAppModel.class).where("userId=?", AuthManager.getLoginInfo().getUserId()).execute();
    }
    
    /**
     * Looks up the current user's row for one appId; executeSingle yields the first match or null
     * when the user has none, so callers must check for null.
     */
    public static MyFavouriteAppModel getMyFavouriteAppModel(String appId) {
    	return new Select().from(MyFavouriteAppModel.class).where("appId=? and userId=?", appId, AuthManager.getLoginInfo().getUserId()).executeSingle();
    }
    
    /**
     * The filter is appId alone, so the matching rows of every user stored on the device are
     * removed, not only the current user's.
     */
    public static void deleteMyFavouriteAppModel(String appId) {
        new Delete().from(MyFavouriteAppModel.class).where("appId=?", appId).execute();
    }
    
    /**
     * Deletes every row regardless of user or app.
     */
    public static void clear() {
        new Delete().from(MyFavouriteAppModel.class).execute();
    }
    
    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public String getUserId() {
        return userId;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public String getAppId() {
        return appId;
    }
    
    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    public String getAppCode() {
        return appCode;
    }
    
    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
    
    public String getAppName() {
        return appName;
    }
    
    public void setAppName(String appName) {
        this.appName = appName;
    }
    
    public String getAppCategoryId() {
        return appCategoryId;
    }
    
    public void setAppCategoryId(String appCategoryId) {
        this.appCategoryId = appCategoryId;
    }
    
    public int getDownloadNum() {
        return downloadNum;
    }
    
    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }
    
    public String getDeveloper() {
        return developer;
    }
    
    public void setDeveloper(String developer) {
        this.developer = developer;
    }
    
    public int getSupportPlat() {
        return supportPlat;
    }
    
    public void setSupportPlat(int supportPlat) {
        this.supportPlat = supportPlat;
    }
    
    public String getAppDescription() {
        return appDescription;
    }
    
    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }
    
    public String getAppUrl() {
        return appUrl;
    }
    
    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
    
    public int getAuthType() {
        return authType;
    }
    
    public void setAuthType(int authType) {
        this.authType = authType;
    }
    
    public int getAppType() {
        return appType;
    }
    
    public void setAppType(int appType) {
        this.appType = appType;
    }
    
    public String getAppAction() {
        return appAction;
    }
    
    public void setAppAction(String appAction) {
        this.appAction = appAction;
    }
    
    public String getCurrentVersionId() {
        return currentVersionId;
    }
    
    public void setCurrentVersionId(String currentVersionId) {
        this.currentVersionId = currentVersionId;
    }
    
    public int getAppLevel() {
        return appLevel;
    }
    
    public void setAppLevel(int appLevel) {
        this.appLevel = appLevel;
    }
    
    public String getVersionName() {
        return versionName;
    }
    
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
    
    public String getVersionAlias() {
        return versionAlias;
    }
    
    public void setVersionAlias(String versionAlias) {
        this.versionAlias = versionAlias;
    }
    
    public String getVersionCode() {
        return versionCode;
    }
    
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
    
    public String getSmallIcon() {
        return smallIcon;
    }
    
    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }
    
    public String getBigIcon() {
        return bigIcon;
    }
    
    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }
    
    public String getVersionDescription() {
        return versionDescription;
    }
    
    public void setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
    }
    
    public int getSize() {
        return size;
    }
    
    public void setSize(int size) {
        this.size = size;
    }
    
    public String getDownloadPath() {
        return downloadPath;
    }
    
    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }
    
    public long getPublishDate() {
        return publishDate;
    }
    
    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }
    
    public int getVersionLevel() {
        return versionLevel;
    }
    
    public void setVersionLevel(int versionLevel) {
        this.versionLevel = versionLevel;
    }
    
    public String getSupportResolution() {
        return supportResolution;
    }
    
    public void setSupportResolution(String supportResolution) {
        this.supportResolution = supportResolution;
    }

    /**
     * Returns the stored position value, 99 for an object that was never given one.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

	/**
	 * ActiveAndroid reads and writes the annotated field itself, so the naming of this getter and
	 * its setter does not affect persistence.
	 */
	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}
    
}
