/*
 * Replaces android.util.Log with methods that mostly do nothing, so call sites compile but produce
 * no output. Only the two-argument d reaches the platform log, and it writes a fixed text rather
 * than the message. The one-argument overloads, such as the one InternetVisitor and BTExecuter
 * call, all have empty bodies.
 */
package com.quaviro.reslib.utils;

/**
 * Every method is static and keeps no state, so it can be called from any thread.
 */
public class Log {
    /** 过滤器 */
    public static final String TAG = "HXB";

    /**
     * verbose（不输出）
     *
     * @param tag
     *            标识
     * @param msg
     *            信息
     */
    public static void v(String tag, String msg) {
    }


    /**
     * debug，只输出固定内容，不输出信息本身
     *
     * @param tag
     *            标识
     * @param msg
     *            信息
     */
    public static void d(String tag, String msg) {
        // The msg argument is ignored, so each call logs the same text under the caller's tag.
        android.util.Log.d(tag, "haha");
    }
    /**
     * info（不输出）
     *
     * @param tag
     *            标识
     * @param msg
     *            信息
     */
    public static void i(String tag, String msg) {
    }

    /**
     * warning（不输出）
     *
     * @param tag
     *            标识
     * @param msg
     *            信息
     */
    public static void w(String tag, String msg) {
    }

    /**
     * error（不输出）
     *
     * @param tag
     *            标识
     * @param msg
     *            信息
     */
    public static void e(String tag, String msg) {
    }

    /**
     * what a terrible failure（不输出）
     *
     * @param tag
     *            标识
     * @param msg
     *            信息
     */
    public static void wtf(String tag, String msg) {
    }

    /** 不输出 */
    public static void v(String msg) {
    }

    /** 不输出 */
    public static void d(String msg) {
    }

    /** 不输出 */
    public static void i(String msg) {
    }

    /** 不输出 */
    public static void w(String msg) {
    }

    /** 不输出 */
    public static void e(String msg) {
    }

    /** 不输出 */
    public static void wtf(String msg) {
    }

}
