/*
 * Stores the last-load time for cached data under named keys in the private "JmtSysTime"
 * preferences, and defines millisecond intervals to compare against. Callers read a stored time
 * with getSysTime, compare it with the current time against an interval, and record a new time
 * with saveSysTime.
 */
package com.quaviro.sled;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaviro.BingoApplication;

public class CommonSysTimeConfig {
	/**
	 * Intervals in milliseconds: 60000, then 1800000, 3600000, 86400000 and 604800000. They are
	 * static but not final, so an assignment anywhere changes them for all readers.
	 */
	public static long SYS_FOR_MIN = 1*60*1000; // 一分钟
    public static long SYS_FOR_HALF_HOUR = SYS_FOR_MIN*30; // 半小时
    public static long SYS_FOR_HOUR = SYS_FOR_MIN*60; // 一小时
    public static long SYS_FOR_DAY = SYS_FOR_HOUR*24; // 一天
    public static long SYS_FOR_WEEK = SYS_FOR_DAY*7; // 一周

    /**
     * Opened when the class is first loaded, so BingoApplication.getInstance() must already be
     * non-null by then.
     */
    static SharedPreferences sysSp = BingoApplication.getInstance().getSharedPreferences("JmtSysTime", Context.MODE_PRIVATE);

    /** 城市数据加载时间 */
    public static String SYS_CITY_DATA = "SYS_CITY_DATA";
    /** 卡类型加载时间 */
    public static String SYS_CARD_TYPE = "SYS_CARD_TYPE";
    /** 数据字典加载时间 */
    public static String SYS_DICT_DATA = "SYS_DICT_DATA";
	
    /**
     * 获取时间
     * @param sysTime 时间封装后的名字
     * @return 存储的系统时间
     */
    public static long getSysTime(String sysTime){
        // Returns 0 when the key has never been saved. A check like "now minus stored exceeds the
        // interval" therefore always treats a missing key as expired.
        return sysSp.getLong(sysTime, 0);
    }

    /**
     * 保存系统时间
     * @param key 时间封装后的名字
     * @param time 要保存的时间
     */
    public static void saveSysTime(String key,long time){
        // commit writes synchronously on the calling thread. Its success result is discarded.
        sysSp.edit().putLong(key, time).commit();
    }

}
