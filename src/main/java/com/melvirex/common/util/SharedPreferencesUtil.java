/*
 * Reads and writes one private preferences file shared by the push code. Generic values are stored
 * by their runtime type. Push connection info (cid, ip, token, port) is kept as strings passed
 * through Base64Util, and a needBind flag defaults to true. All writes use commit, which writes
 * synchronously before returning.
 */
package com.melvirex.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melvirex.util.Base64Util;
import com.melvirex.sled.model.JPushInfoModel;

public class SharedPreferencesUtil {

    /**
     * Every method here uses this one file, including the registration nonce kept under
     * CommenKey.RAND_NUMBER_KEY.
     */
    private static final String FILE_NAME = "bingo_msg";

    /**
     * 存储数据
     *
     * @param context 上下文
     * @param key     key
     * @param data    数据，类型必须为String,Integer,Boolean,Long,Float
     */
    public static void saveData(Context context, String key, Object data) {
        // The type is picked from the runtime class of data, so data must not be null. An
        // unsupported type such as Double is silently skipped, but commit still runs.
        String type = data.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) data);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) data);
        } else if ("String".equals(type)) {
            editor.putString(key, (String) data);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) data);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) data);
        }
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * 获取数据
     *
     * @param context  上下文
     * @param key      key
     * @param defValue  默认值
     * @return result
     */
    public static Object getData(Context context, String key, Object defValue) {
        // defValue decides which getter runs, so it must be non-null. An unsupported type returns
        // null. If the stored value has a different type, SharedPreferences throws
        // ClassCastException.
        String type = defValue.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Object result = null;
        if ("Integer".equals(type)) {
            result = sp.getInt(key, (Integer) defValue);
        } else if ("Boolean".equals(type)) {
            result = sp.getBoolean(key, (Boolean) defValue);
        } else if ("String".equals(type)) {
            result = sp.getString(key, (String) defValue);
        } else if ("Float".equals(type)) {
            result = sp.getFloat(key, (Float) defValue);
        } else if ("Long".equals(type)) {
            result = sp.getLong(key, (Long) defValue);
        }
        return result;
    }

    public static String des(String value) {
        // Null or empty text is returned unchanged, so an absent value stays null rather than
        // being decoded.
        return !(TextUtils.isEmpty(value)) ? Base64Util.dests(value) : value;
    }

    public static String ests(String value) {
        return !(TextUtils.isEmpty(value)) ? Base64Util.ests(value) : value;
    }


    /**
     * 推送服务
     * 移除SharePreference中存储的推送信息：cid，ip，token，port
     */
    public static void delJPushInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Putting null for a key removes it from SharedPreferences. After this, getJPushInfo
        // returns null fields and falls back to the "0" port default.
        editor.putString("cid", null);
        editor.putString("ip", null);
        editor.putString("token", null);
        editor.putString("port", null);
        editor.commit();
    }

    /**
     * 推送服务
     * 保存推送信息到SharePreference：cid，ip，token，port
     */
    public static void saveJPushInfo(Context context, JPushInfoModel jPushInfo) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("cid", ests(jPushInfo.getCid()));
        editor.putString("ip", ests(jPushInfo.getIp()));
        editor.putString("token", ests(jPushInfo.getToken()));
        // The port is turned into text first so that all four fields are stored the same way, as
        // encoded strings.
        editor.putString("port", ests(jPushInfo.getPort() +""));
        editor.commit();
    }

    /**
     * 推送服务
     * 获取SharePreference中存储的推送信息：cid，ip，token，port
     *
     * @param context 上下文
     * @return 推送信息
     */
    public static JPushInfoModel getJPushInfo(Context context) {
        JPushInfoModel info = new JPushInfoModel();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        info.setCid(des(sp.getString("cid", null)));
        info.setIp(des(sp.getString("ip", null)));
        info.setToken(des(sp.getString("token", null)));
        // A missing port falls back to "0", which is also passed through des before parsing.
        // Integer.parseInt throws NumberFormatException if the result is not an integer.
        info.setPort(Integer.parseInt(des(sp.getString("port", "0"))));
        return info;
    }

    public static void saveNeedBind(Context context, boolean flag) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("needBind", flag);
        editor.commit();
    }

    public static boolean isNeedBind(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Returns true until saveNeedBind has stored a value.
        return sp.getBoolean("needBind", true);
    }

}
