/*
 * Plain mutable bean in which every field has an unchecked getter and setter, so keeping the
 * fields consistent is up to its users. Strings and param start null, size starts at 0 and the
 * booleans start false. activityClass is the only field with a set default,
 * BingoTouchActivity.class.
 */
package bingo.touch.link;

import java.util.HashMap;

/**
 * What a light-app task works on: the app, its version, its start page, where it is downloaded
 * from and kept (appDir under the apps folder, tempFileName under temp), and how it is run: the
 * screen that hosts it (the light-app screen unless set), debug mode and its start parameters.
 */
public class TaskObject {
  private String appId;
  private String appName;
  private String appVersion;
  private String appVersionCode;
  private String startPage;
  private String downloadUrl;
  private String appDir;
  private String tempFileName;
  private int size;
  /**
   * Starts false; setCancel(true) only records the request, and nothing in this class acts on it.
   */
  private boolean cancel;
  private boolean debug;
  /**
   * Any class can be set here, and null replaces the default.
   */
  private Class<?> activityClass = BingoTouchActivity.class;
  /**
   * The map is stored and returned as the same reference. A change made through either side is
   * seen by the other.
   */
  private HashMap<String, String> param;

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public String getAppVersionCode() {
    return appVersionCode;
  }

  public void setAppVersionCode(String appVersionCode) {
    this.appVersionCode = appVersionCode;
  }

  public String getStartPage() {
    return startPage;
  }

  public void setStartPage(String startPage) {
    this.startPage = startPage;
  }

  public String getDownloadUrl() {
    return downloadUrl;
  }

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  public String getAppDir() {
    return appDir;
  }

  public void setAppDir(String appDir) {
    this.appDir = appDir;
  }

  public String getTempFileName() {
    return tempFileName;
  }

  public void setTempFileName(String tempFileName) {
    this.tempFileName = tempFileName;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public boolean isCancel() {
    return cancel;
  }

  public void setCancel(boolean cancel) {
    this.cancel = cancel;
  }

  public boolean isDebug() {
    return debug;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public Class<?> getActivityClass() {
    return activityClass;
  }

  /**
   * Passing null drops the default, and getActivityClass then returns null.
   */
  public void setActivityClass(Class<?> activityClass) {
    this.activityClass = activityClass;
  }

  public HashMap<String, String> getParam() {
    return param;
  }

  public void setParam(HashMap<String, String> param) {
    this.param = param;
  }
}
