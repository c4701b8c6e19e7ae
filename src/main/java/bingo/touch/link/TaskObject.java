package bingo.touch.link;

/**
 * What a light-app task works on: the app, its version, its start page and where it is
 * downloaded from.
 */
public class TaskObject {
  private String appId;
  private String appName;
  private String appVersion;
  private String appVersionCode;
  private String startPage;
  private String downloadUrl;
  private int size;

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public void setAppVersionCode(String appVersionCode) {
    this.appVersionCode = appVersionCode;
  }

  public void setStartPage(String startPage) {
    this.startPage = startPage;
  }

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  public void setSize(int size) {
    this.size = size;
  }
}
