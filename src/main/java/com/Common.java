/*
 * Holds shared string keys and request-type codes, the length of one day in milliseconds, and a
 * database name and path derived from AppGlobal.packageName.
 */
package com;

import com.quaviro.AppGlobal;

public class Common {

    public static final String ABOUT = "ABOUT_JMT_URL";

    //应用列表缓存
    public static final String APPLISTCACH = "APPCACH";
    //应用列表缓存时间
    public static final String APPLISTCACHTIME = "APPCACHTIME";
    //服务时间相关
    public static final long SYSDATATIME = 1000 * 60 * 60 * 24;  //一天的毫秒数
    //服务器时间存储到SP中的键
    public static final String SP_SYS_TIME_ = "SP_SYS_TIME";
    //密码重置码
    public static final String RESET_PASSWORD = "CZMM";
    //找回密码验证码
    public static final String RETRIEVE_PASSWORD = "ZHMM";
    //注册验证码
    public static final String REGISTERED = "ZC";
    //新手机验证码(找回密码)
    public static final String NEW_MOBILE = "XSJYZM";
    //旧手机验证码(找回密码)
    public static final String OLD_MOBILE = "JSJYZM";


    //是否完善信息
    public static final String COMPLETE_USERINFO = "WSXX";
    //国籍
    public static final String NATION = "NATION";
    //婚否
    public static final String MARRIED = "MARRY";
    //车辆信息
    public static final String CARTYPE = "CAR_TYPE";
    //性别
    public static final String SEX = "SEX";
    public static final String FUNCTION_INSTRUCTION = "FUNCTION_INSTRUCTION";
    //意见反馈入口网址
    public static final String OPINION_ENTER_URL = "OPINION_ENTER_URL";
    //数据库名称及路径（由包名生成）
    public static final String dbName = AppGlobal.packageName.replace(".","_");
    public static final String dbPath = "/data/data/"+AppGlobal.packageName+"/databases/"+dbName+".db";
}
