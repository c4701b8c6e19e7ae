/*
 * Persists app settings, login credentials, tokens, location data and per-user flags in Android
 * SharedPreferences, with one getter and setter pair per value. Values are spread across several
 * preference files chosen by the name constants: mainly "login" for account and token data,
 * "other" for general settings and "message" for the message service, with a few values each in a
 * file of their own. Many string values pass through Base64Util.ests before they are written and
 * through Base64Util.dests after they are read, so such a value must be read back through this
 * class. Every write ends with a synchronous commit, and callers normally reach the class through
 * the lazily created shared instance.
 */
package com.quaviro.sled.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quaviro.BingoApplication;
import com.quaviro.reslib.utils.Log;
import com.melvirex.util.Base64Util;



/**
 * 本地文件保存操作。
 */
public class SharedPrefManager {
    /**
     * 系统数据文件关键字
     */
    private static final String SYS = "sys";

    /**
     * Name of the preference file for general settings, such as area, city, feedback, location,
     * lock-screen passwords and the face and voice flags.
     */
    private static final String OTHER = "other";

    public static final String KEY_TEXT_SIZE = "text_size";

    /**
     * 登录相关数据文件关键字。
     */
    private static final String LOGIN = "login";

    /**
     * Name of the exception-info file, also reused as the only key inside it.
     */
    private static final String EX = "ex_info";

    /**
     * 消息服务相关数据文件关键字。
     */
    private static final String MESSAGE = "message";

    /**
     * Theme color, image path, system config and the third-party login values each get a
     * preference file of their own, named by these constants and kept apart from the login file.
     */
    private static final String THEME_COLOR = "theme_color";

    private static final String IMAGE_PATH = "image_path";

    /**
     * Key in the general file that getFirstLoc reads, with a default of true when the key is
     * absent.
     */
    private static final String FIRST_LOC = "first_loc";
    /**
     * Key in the login file, so clearUserData also resets the third-party login flag to its
     * default of false.
     */
    private static final String IS_THIRD = "is_third";

    /**
     * Key for the login-info string in the login file; saveUserLoginInfo removes this key when it
     * is given an empty value.
     */
    private static final String SAVE_USER_LOGIN_INFO = "save_user_login_info";

    private static final String GET_SYS_CONFIG ="getSysConfig";

    /**
     * Used as a file name; the value inside that file is stored under a separate key,
     * third.account.code.
     */
    private static final String THIRD_ACCOUNT_LOGIN_CODE ="third.account.login.code";

    /**
     * Used both as the file name and as the key inside that file, as are the third-login type
     * constant and the third-party response constant.
     */
    private static final String THIRD_LOGIN_CODE_KEY ="third.login.code.key";

    private static final String THIRD_LOGIN_TYPE ="third.login.type";

    private static final String CHECK_THIRD_PARTY_RESPONSE ="check.third.party.response";

    /**
     * Names the file that holds the login password under the key login.password.
     */
    private static final String SAVE_THIRD_LOGIN_PASSWORD ="save.login.password";

    /**
     * File for the cid, which is read back with an empty-string default rather than null.
     */
    private static final String SAVE_ANDROID_CID_VALUE ="save.android.cid.value";

    /**
     * Shared instance created on the first getInstance call; it keeps that first call's context
     * for all later reads and writes.
     */
    private static SharedPrefManager instance = null;
    /**
     * Context used to open every preference file, except in clearMessageData and clearUserData,
     * which open theirs through BingoApplication.getInstance().
     */
    private Context context;

    /**
     * Public, so code can build further instances beside the cached one; each opens the same named
     * preference files through its own context.
     */
    public SharedPrefManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on the first call only; a context passed on any later call is ignored.
     */
    public static SharedPrefManager getInstance(Context context) {
        if (instance == null)
            instance = new SharedPrefManager(context);
        return instance;
    }

    /**
     * Reverses ests for values that are read back. A null or empty string is returned as is, so a
     * missing key read with a null default yields null, one read with "" yields "", and only
     * non-empty text reaches Base64Util.dests.
     */
    private String des(String value) {
        return !TextUtils.isEmpty(value) ? Base64Util.dests(value) : value;
    }

    /**
     * Transforms strings before storage through Base64Util.ests; null and empty strings are stored
     * unchanged, which matches the pass-through in des.
     */
    private String ests(String value) {
        return !TextUtils.isEmpty(value) ? Base64Util.ests(value) : value;
    }

    /**
     * Stores an int under a caller-chosen key in the general file. getDataVersionByKey returns 0
     * for a key that was never saved, so a stored 0 reads the same as a missing key.
     */
    public void saveDataVersionByKey(String key, int value) {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putInt(key, value);
        // commit writes synchronously on the calling thread, so each setter returns only after the
        // write has finished or failed.
        editor.commit();
    }

    public int getDataVersionByKey(String key) {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        int value = account.getInt(key, 0);
        return value;
    }

    /**
     * Stored as a plain long under server_date; getServerTime returns 0 until the first save.
     */
    public void saveServerTime(long value) {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putLong("server_date", value);
        editor.commit();
    }

    public long getServerTime() {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        return account.getLong("server_date", 0);
    }

    /**
     * Tab-bar data lives in the system file under tabbar and passes through ests; clearTabbar
     * removes just this key, after which getTabbar returns null.
     */
    public void saveTabbar(String value) {
        SharedPreferences account = context.getSharedPreferences(SYS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("tabbar", ests(value));
        editor.commit();
    }

    public void clearTabbar() {
        SharedPreferences account = context.getSharedPreferences(SYS, Context.MODE_PRIVATE);
        account.edit().remove("tabbar").commit();
    }

    public String getTabbar() {
        SharedPreferences account = context.getSharedPreferences(SYS, Context.MODE_PRIVATE);
        String value = account.getString("tabbar", null);
        return des(value);
    }

    /**
     * The topic template shares the system file with the tab bar and follows the same round trip:
     * ests on write, des on read.
     */
    public void saveTopicTemplate(String value) {
        SharedPreferences account = context.getSharedPreferences(SYS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("template", ests(value));
        editor.commit();
    }

    public String getTopicTemplate() {
        SharedPreferences account = context.getSharedPreferences(SYS, Context.MODE_PRIVATE);
        String value = account.getString("template", null);
        return des(value);
    }


    /**
     * Writes isFirst in the general file. getIsFirst defaults to true, so a fresh install reports
     * first use until this is called with false.
     */
    public void setIsFirst(boolean isFirst) {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putBoolean("isFirst", isFirst);
        editor.commit();
    }


    public boolean getIsFirst() {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        boolean value = account.getBoolean("isFirst", true);
        return value;
    }

    /**
     * Real and selected areas are stored as plain text without ests, and their getters default to
     * an empty string rather than null.
     */
    public void saveRealArea(String areaStr) {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("real_area", areaStr);
        editor.commit();
    }


    public String getRealArea() {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        String value = account.getString("real_area", "");
        return value;
    }

    public void saveSelectArea(String areaStr) {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("select_area", areaStr);
        editor.commit();
    }


    public String getSelectArea() {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        String value = account.getString("select_area", "");
        return value;
    }

    /**
     * The hot and recently used app lists use the short keys hta and rta and round-trip through
     * ests and des; their getters return null when nothing is stored.
     */
    public void saveHotApp(String value) {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("hta", ests(value));
        editor.commit();
    }

    public String getHotApp() {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        String value = account.getString("hta", null);
        return des(value);
    }

    public void saveRecentlyApp(String value) {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("rta", ests(value));
        editor.commit();
    }

    public String getRecentlyApp() {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        String value = account.getString("rta", null);
        return des(value);
    }

    /**
     * The city is stored under the one-letter key c in the general file after ests.
     */
    public void saveCurrentCity(String city) {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("c", ests(city));
        editor.commit();
    }

    public String getCurrentCity() {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        String value = account.getString("c", null);
        return des(value);
    }

    /**
     * The key joins the prefix A12 with the user id, so each user keeps a separate password: user
     * id u7 gives key A12u7, and a null id gives A12null. The user id is logged before the write.
     */
    public void setLockScreenPwd(String userId, String pwd) {
        Log.d("设置屏幕锁userId==" + userId);
        SharedPreferences preferences = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("A12" + userId, ests(pwd));
        editor.commit();
    }

    /**
     * Looks up the same A12-prefixed key for this user and returns null when that user never set a
     * password.
     */
    public String getLockScreenPwd(String userId) {
        SharedPreferences preferences = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        String pwd = preferences.getString("A12" + userId, null);
        return des(pwd);
    }

    /**
     * Clears only the login file; values in the general, message and system files and in the
     * separate single-value files remain.
     */
    public void logout() {
        clearUserData();
    }

    /**
     * User id and user name sit under keys A15 and A16 in the login file, both through ests, and
     * read back as null once clearUserData has run.
     */
    public String getUserId() {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        String value = account.getString("A15", null);
        return des(value);
    }

    public void setUserId(String userId) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("A15", ests(userId));
        editor.commit();
    }

    public String getUserName() {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        String name = account.getString("A16", null);
        return des(name);
    }

    public void setUserName(String userName) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("A16", ests(userName));
        editor.commit();
    }

    /**
     * Flag in the login file with a default of false, so it reads false again after logout clears
     * that file.
     */
    public boolean getIsApnsForceLogin() {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        boolean isApnsForceLogin = account.getBoolean("is_apns_force_login", false);
        return isApnsForceLogin;
    }

    public void setIsApnsForceLogin(boolean isApnsForceLogin) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putBoolean("is_apns_force_login", isApnsForceLogin);
        editor.commit();
    }

    /**
     * Writes the token under A8, the given expiry under A9 and the current wall-clock time in
     * milliseconds under A10 in one commit, so all three are replaced together.
     */
    public void saveRefreshToken(String refreshToken, long expires) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("A8", ests(refreshToken));
        editor.putLong("A9", expires);
        editor.putLong("A10", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Builds a fresh LinkToken on every call. Before any save, token is null and both expires and
     * saveTime are -1.
     */
    public LinkToken getRefreshToken() {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        LinkToken refreshToken = new LinkToken();
        refreshToken.token = des(account.getString("A8", null));
        refreshToken.expires = account.getLong("A9", -1);
        refreshToken.saveTime = account.getLong("A10", -1);
        return refreshToken;
    }

    /**
     * TGT token kept under A7 in the login file, with the ests and des round trip.
     */
    public void saveTgtToken(String tgtToken) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("A7", ests(tgtToken));
        editor.commit();
    }

    public String getTgtToken() {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        String tgtToken = account.getString("A7", null);
        return des(tgtToken);
    }

    /**
     * Stores the given seconds under M4 and stamps the current time in milliseconds under M5 in
     * the message file; getLoseTime defaults to 0 and getLastLoseTime to -1.
     */
    public void saveLoseTime(int second) {
        SharedPreferences account = context.getSharedPreferences(MESSAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putInt("M4", second);
        editor.putLong("M5", System.currentTimeMillis());
        editor.commit();
    }

    public int getLoseTime() {
        SharedPreferences account = context.getSharedPreferences(MESSAGE, Context.MODE_PRIVATE);
        return account.getInt("M4", 0);
    }

    public long getLastLoseTime() {
        SharedPreferences account = context.getSharedPreferences(MESSAGE, Context.MODE_PRIVATE);
        return account.getLong("M5", -1);
    }

    /**
     * Unlike saveAccessToken and saveRefreshToken, this method takes the save time from the caller
     * rather than from System.currentTimeMillis().
     */
    public void saveMessageAccessToken(String accessToken, long lifetime, long saveTime) {
        SharedPreferences account = context.getSharedPreferences(MESSAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("M1", ests(accessToken));
        editor.putLong("M2", lifetime);
        editor.putLong("M3", saveTime);
        editor.commit();
    }

    /**
     * Clears every key in the message file, both the message access token and the M4 and M5 timing
     * values, through the BingoApplication instance instead of the stored context.
     */
    public void clearMessageData() {
        SharedPreferences account = BingoApplication.getInstance().getSharedPreferences(MESSAGE, Context.MODE_PRIVATE);
        account.edit().clear().commit();
    }

    /**
     * Same shape as getRefreshToken but reads M1 to M3. The defaults are null or -1 until
     * saveMessageAccessToken has run, and again after clearMessageData.
     */
    public LinkToken getMessageAccessToken() {
        SharedPreferences account = context.getSharedPreferences(MESSAGE, Context.MODE_PRIVATE);
        LinkToken accessToken = new LinkToken();
        accessToken.token = des(account.getString("M1", null));
        accessToken.expires = account.getLong("M2", -1);
        accessToken.saveTime = account.getLong("M3", -1);
        return accessToken;
    }

    /**
     * Stores the main access token under A1, the lifetime under A2 and the current time in
     * milliseconds under A3, committed together.
     */
    public void saveAccessToken(String accessToken, long lifetime) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("A1", ests(accessToken));
        editor.putLong("A2", lifetime);
        editor.putLong("A3", System.currentTimeMillis());
        editor.commit();
    }

    public LinkToken getAccessToken() {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        LinkToken accessToken = new LinkToken();
        accessToken.token = des(account.getString("A1", null));
        accessToken.expires = account.getLong("A2", -1);
        accessToken.saveTime = account.getLong("A3", -1);
        return accessToken;
    }

    /**
     * eCode goes into the login file through ests, so clearUserData removes it.
     */
    public void saveECode(String eCode) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("eCode", ests(eCode));
        editor.commit();
    }

    /**
     * Flag stored under A11 in the login file; it is cleared with the rest of that file on logout.
     */
    public void setRefreshTokenInvalid(boolean isInvalid) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putBoolean("A11", isInvalid);
        editor.commit();
    }


    /**
     * Each level gets its own key: level large is stored as text_size_large in the general file.
     */
    public void setTextSize(String level, int textSize) {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putInt("text_size_" + level, textSize);
        editor.commit();
    }

    /**
     * Login name under L4 through ests. getLoginName reads it with an empty-string default, which
     * des passes through unchanged, so it returns "" rather than null for a missing key.
     */
    public void setLoginName(String loginName) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("L4", ests(loginName));
        editor.commit();
    }

    public String getLoginName() {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        return des(account.getString("L4", ""));
    }

    /**
     * The date string is stored under L5 through ests.
     */
    public void setLoginLastDate(String date) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("L5", ests(date));
        editor.commit();
    }

    /**
     * Stored under L6; like getLoginName, its getter returns an empty string, not null, when
     * nothing was saved.
     */
    public void setLoginAutoLogin(String loginName) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("L6", ests(loginName));
        editor.commit();
    }

    public String getLoginAutoLogin() {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        return des(account.getString("L6", ""));
    }

    /**
     * Writes L9 through ests, with put and commit chained on one editor.
     */
    public void setLastLoginName(String loginName) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("L9", ests(loginName)).commit();
    }


    /**
     * Exception info uses the ex_info name for both file and key, apart from the login file, so
     * logout leaves it in place.
     */
    public void saveExceptionInfo(String info) {
        SharedPreferences account = context.getSharedPreferences(EX, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString(EX, ests(info)).commit();
    }

    public String getExceptionInfo() {
        SharedPreferences account = context.getSharedPreferences(EX, Context.MODE_PRIVATE);
        return des(account.getString(EX, null));
    }

    /**
     * The device ID under L10 is in the login file, so clearUserData erases it and getDeviceID
     * returns null until it is saved again.
     */
    public void saveDeviceID(String deviceID) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("L10", ests(deviceID));
        editor.commit();
    }

    public String getDeviceID() {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        return des(account.getString("L10", null));
    }


    /**
     * isStart lives in the login file with a default of false.
     */
    public void saveMsgStartFlag(boolean isStart) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putBoolean("isStart", isStart);
        editor.commit();
    }

    public boolean getMsgStartFlag() {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        return account.getBoolean("isStart", false);
    }

    /**
     * The interval and request-time values are plain longs in the login file with a default of 0,
     * and logout erases them.
     */
    public void saveApnsIntervalTime(long value) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putLong("request_time_interval", value);
        editor.commit();
    }

    public long getApnsIntervalTime() {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
       return account.getLong("request_time_interval", 0);
    }

    public void saveApnsParamRequestTime(long value) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putLong("request_current_time_interval", value);
        editor.commit();
    }

    public long getApnsParamRequestTime() {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
       return account.getLong("request_current_time_interval", 0);
    }

    /**
     * isOpen defaults to true, so after logout clears the login file the getter reports true
     * again.
     */
    public void saveApnsIsOpen(boolean value) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putBoolean("isOpen", value);
        editor.commit();
    }

    public boolean getApnsIsOpen() {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        return account.getBoolean("isOpen", true);
    }

    /**
     * Latitude and longitude are stored as strings through ests and read with an empty default, so
     * a missing value comes back as an empty string.
     */
    public String getLatitudeValue() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        String lastTime = sharedPreferences.getString("latitude", "");
        return des(lastTime);
    }

    public void saveLatitude(String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("latitude", ests(value)).commit();
    }

    public void saveLongitude(String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("longitude", ests(value)).commit();
    }

    public String getLongitudeValue() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        String value  = sharedPreferences.getString("longitude", "");
        return des(value);
    }

    /**
     * Clears every key in the login file, including tokens, user id and name, device ID and the
     * login flags, but no other preference file.
     */
    public void clearUserData() {
        SharedPreferences account = BingoApplication.getInstance().getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        account.edit().clear().commit();
    }
    /**
     * The theme color is stored as plain text in its own file; getThemColor falls back to a fixed
     * color string when none was saved.
     */
    public void saveThemeColor(String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(THEME_COLOR, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("theme.color",value).commit();
    }
    public String getThemColor(){
        SharedPreferences sharedPreferences = context.getSharedPreferences(THEME_COLOR, Context.MODE_PRIVATE);
        String value =  sharedPreferences.getString("theme.color","#0C90FF");
        return value;
    }
    /**
     * The image path is stored without ests under camara.img.path and returned as null until it is
     * set.
     */
    public void saveImagPath(String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(IMAGE_PATH,Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("camara.img.path",value).commit();
    }
    public String getImagPath(){
        SharedPreferences sharedPreferences= context.getSharedPreferences(IMAGE_PATH,Context.MODE_PRIVATE);
        String value =  sharedPreferences.getString("camara.img.path", null);
        return value;
    }
    /**
     * System config is kept as plain text in its own file under SysConfig, and is null when
     * absent.
     */
    public void saveSysConfig(String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(GET_SYS_CONFIG, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("SysConfig",value).commit();
    }
    public String getSysConfig(){
        SharedPreferences sharedPreferences=context.getSharedPreferences(GET_SYS_CONFIG,Context.MODE_PRIVATE);
        String value= sharedPreferences.getString("SysConfig",null);
        return value;
    }
    /**
     * The code is stored without ests in its own file; since that file is outside the login file,
     * logout does not remove it.
     */
    public void saveThirdAccountLoginCode(String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(THIRD_ACCOUNT_LOGIN_CODE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("third.account.code",value).commit();
    }
    public String getThirdAccountLoginCode(){
        SharedPreferences sharedPreferences= context.getSharedPreferences(THIRD_ACCOUNT_LOGIN_CODE, Context.MODE_PRIVATE);
        String value= sharedPreferences.getString("third.account.code",null);
        return value;
    }

    /**
     * Stored and read under the same constant that names the file; null when absent.
     */
    public void saveThirdLoginCodeKey(String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(THIRD_LOGIN_CODE_KEY, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(THIRD_LOGIN_CODE_KEY,value).commit();
    }
    public String getThirdLoginCodeKey(){
        SharedPreferences sharedPreferences= context.getSharedPreferences(THIRD_LOGIN_CODE_KEY, Context.MODE_PRIVATE);
        String value= sharedPreferences.getString(THIRD_LOGIN_CODE_KEY,null);
        return value;
    }

    public void saveThirdLoginType(String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(THIRD_LOGIN_TYPE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(THIRD_LOGIN_TYPE,value).commit();
    }
    public String getThirdLoginType(){
        SharedPreferences sharedPreferences= context.getSharedPreferences(THIRD_LOGIN_TYPE, Context.MODE_PRIVATE);
        String value= sharedPreferences.getString(THIRD_LOGIN_TYPE,null);
        return value;
    }

    public void saveCheckThirdPartyResponse(String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_THIRD_PARTY_RESPONSE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(CHECK_THIRD_PARTY_RESPONSE,value).commit();
    }
    public String getCheckThirdPartyResponse(){
        SharedPreferences sharedPreferences= context.getSharedPreferences(CHECK_THIRD_PARTY_RESPONSE, Context.MODE_PRIVATE);
        String value= sharedPreferences.getString(CHECK_THIRD_PARTY_RESPONSE,null);
        return value;
    }

    /**
     * Written without ests, in a file of its own that clearUserData does not touch.
     */
    public void saveLoginPassWord(String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SAVE_THIRD_LOGIN_PASSWORD, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("login.password",value).commit();
    }
    public String getLoginPassWord(){
        SharedPreferences sharedPreferences= context.getSharedPreferences(SAVE_THIRD_LOGIN_PASSWORD, Context.MODE_PRIVATE);
        String value= sharedPreferences.getString("login.password",null);
        return value;
    }
    /* cid保存*/
    public void saveCid(String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SAVE_ANDROID_CID_VALUE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("save.android.cid",value).commit();
    }
    /**
     * Returns an empty string, not null, when no cid was saved.
     */
    public String getCid(){
        SharedPreferences sharedPreferences= context.getSharedPreferences(SAVE_ANDROID_CID_VALUE, Context.MODE_PRIVATE);
        String value = sharedPreferences.getString("save.android.cid","");
        return value;
    }

    /**
     * Feedback type and history are stored through ests in the general file and read back as null
     * when absent.
     */
    public void saveFeedBackType(String value) {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("feedBackType", ests(value));
        editor.commit();
    }

    public String getFeedBackType() {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        return des(account.getString("feedBackType", null));
    }

    public void saveFeedBackHistory(String value) {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("feedBackHistory", ests(value));
        editor.commit();
    }

    public String getFeedBackHistory() {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        return des(account.getString("feedBackHistory", null));
    }

    /**
     * The feedback id is appended to the key, so each feedback item keeps its own detail: id 42
     * uses key feedBackDetail42.
     */
    public void saveFeedBackDetail(String value, String feedBackId) {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("feedBackDetail" + feedBackId, ests(value));
        editor.commit();
    }

    public String getFeedBackDetail(String feedBackId) {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        return des(account.getString("feedBackDetail" + feedBackId, null));
    }

    /**
     * The face id is stored through ests in the general file under one shared key, not per user.
     */
    public void saveFaceId(String value) {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putString("faceId", ests(value));
        editor.commit();
    }

    public String getFaceId() {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        return des(account.getString("faceId", null));
    }

    /**
     * Per-user flag under openByFace plus the user id; isOpenByFace returns true for a user who
     * never saved one.
     */
    public void saveOpenByFace(String uId,boolean flag){
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putBoolean("openByFace"+uId, flag);
        editor.commit();
    }

    public boolean isOpenByFace(String uId){
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        return  account.getBoolean("openByFace"+uId,true);
    }

    /**
     * Same per-user scheme for voice, with key openByVoice plus the user id and a default of true.
     */
    public void saveOpenByVoice(String uId,boolean flag){
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putBoolean("openByVoice"+uId, flag);
        editor.commit();
    }

    public boolean isOpenByVoice(String uId){
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        return  account.getBoolean("openByVoice"+uId,true);
    }

    /**
     * An empty or null value removes the key instead of storing it, so getUserLoginInfo then
     * returns null; any other value goes through ests.
     */
    public void saveUserLoginInfo(String value) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        if(TextUtils.isEmpty(value)) {
            editor.remove(SAVE_USER_LOGIN_INFO);
        } else {
            editor.putString(SAVE_USER_LOGIN_INFO, ests(value));
        }
        editor.commit();
    }

    public String getUserLoginInfo() {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        return des(account.getString(SAVE_USER_LOGIN_INFO, null));
    }

    public boolean getFirstLoc() {
        SharedPreferences account = context.getSharedPreferences(OTHER, Context.MODE_PRIVATE);
        boolean value =  account.getBoolean(FIRST_LOC, true);
        return value;
    }

    /**
     * Flag in the login file under is_third, default false.
     */
    public void saveIsThirdLogin(boolean flag) {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = account.edit();
        editor.putBoolean(IS_THIRD, flag);
        editor.commit();
    }

    public boolean getIsThirdLogin() {
        SharedPreferences account = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        boolean value = account.getBoolean(IS_THIRD, false);
        return value;
    }

    /**
     * Holder returned by the token getters and filled field by field. Being a non-static inner
     * class, it can only be created through an instance of this manager.
     */
    public class LinkToken {
        /**
         * Result of des, so null when the token was never saved.
         */
        public String token;
        /**
         * Expiry or lifetime exactly as the caller passed it at save time, or -1 when absent.
         */
        public long expires;
        /**
         * Timestamp in milliseconds, or -1 when absent; the access and refresh getters return the
         * time of the save, while the message getter returns the value its caller supplied.
         */
        public long saveTime;
    }

}
