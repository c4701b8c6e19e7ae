/*
 * Plain holder for the server's answer about the newest app version: whatever parses that answer
 * fills it through the setters, and callers read it back through the getters. version, versionName
 * and status have setters only, so nothing in this class hands them back out.
 */
package com.quaviro.util;

/**
 * The newest version of the app as the server reports it (sys/getAppUpdateInfo).
 */
public class AppUpdateInfo {
    /**
     * Every field starts as null or 0 until set, and no setter checks or converts its value.
     */
    protected String downloadUrl;
    /** "1": the user must update or leave the app */
    protected String mustUpdate;
    protected String updateContent;
    protected String version;
    protected String versionName;
    /**
     * Kept as an int, unlike version and versionName, which stay text.
     */
    protected int versionNum;
    protected int auditState;
    protected int status;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(String mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(int versionNum) {
        this.versionNum = versionNum;
    }

    public int getAuditState() {
        return auditState;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
