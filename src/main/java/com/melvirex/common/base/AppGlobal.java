/*
 * Process-wide static settings. initGlobal fills package name, version and the push parameters
 * from the manifest meta-data. The deprecated CID and user-info accessors keep a connection id and
 * user record. initGlobal must run before any reader of these fields, including CommonStatic,
 * whose app-specific action strings read packageName once, when that class is first loaded.
 */
package com.melvirex.common.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melvirex.sled.model.JPushInfoModel;
import com.melvirex.util.DeviceUtil;

/**
 * 应用全局配置属性
 *
 *
 */
public class AppGlobal {
    /**
     * Starts empty and changes only through setCID or setUserInfo.
     */
    private static String CID = "";// 连接服务器时候的身份证id

    //应用在Manifest里配置的apns 的应用id
    public static String pushAppID;
    //应用在Manifest里配置的apns 的应用KEY
    public static String pushAppKay;

    //应用在Manifest里配置的应用secret
    public static String pushAppSecret;

    //应用在Manifest里配置的推送注册地址
    public static String pushAddress;

    //应用包名
    public static String packageName;

    //应用版本名称
    public static String versionName;

    //应用版本号
    public static int versionCode;

    //应用终端标志,一般用户请求api接口
    public static String pushTerminalType = "1";

    //设备名字
    public static String pushDeviceName = "android";

    //设备唯一id
    public static String pushDeviceUID = "";

    //人员信息
    private static JPushInfoModel userInfo;

    /**
     * 静态初始化方法，读取包信息和Manifest里配置的推送参数
     * 一般来说在 Application的onCrate里提前调用此方法
     */
    public static void initGlobal(Context app) {
        PackageInfo info;
        try {
            info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            packageName = info.packageName;
            versionName = info.versionName;
            versionCode = info.versionCode;
            // GET_META_DATA is needed for metaData to be filled in; with flags 0 it would be null
            // and no push parameter would be read.
            ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data in the manifest, the push fields stay null and the device UID and
            // name keep their defaults of "" and "android".
            if (appInfo.metaData != null) {
                pushAppID = appInfo.metaData.getString("pushAppId");
                pushAppKay = appInfo.metaData.getString("pushAppKey");

                pushAppSecret = appInfo.metaData.getString("pushAppSecret");
                pushAddress = appInfo.metaData.getString("pushAddress");
                pushDeviceUID = DeviceUtil.generateDeviceUniqueId();
                pushDeviceName = DeviceUtil.getDeviceName();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
    }

    /**
     * 设置全局环形标识
     *
     * @param CID
     */
    @Deprecated
    public static void setCID(String CID) {
        AppGlobal.CID = CID;
    }

    /**
     * 获取全局环形标识
     *
     * @return
     */
    @Deprecated
    public static String getCID() {
        return CID;
    }


    @Deprecated
    public static JPushInfoModel getUserInfo() {
        return userInfo;
    }

    @Deprecated
    public static void setUserInfo(JPushInfoModel info) {
        userInfo = info;
        // CID is overwritten from the new record, so setUserInfo and setCID share the same field.
        // A null info stores null in userInfo and then throws NullPointerException here.
        CID = info.getCid();
    }

}
