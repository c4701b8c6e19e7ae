/*
 * Bean that declares setters only, for the mode and the app's path, id, name, version and version
 * code; no getters are declared here, so the values cannot be read back through this class's own
 * methods.
 */
package bingo.touch.link;

/**
 * The outcome of a light-app task: mode "ok" or "fail", and the app it was about.
 */
public class CallbackObject {
  private String mode;
  private String appPath;
  private String appId;
  private String appName;
  private String appVersion;
  private String appVersionCode;

  public void setMode(String mode) {
    this.mode = mode;
  }

  public void setAppPath(String appPath) {
    this.appPath = appPath;
  }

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
}
