/*
 * Intent action names that the push, keep-alive and heartbeat parts of the app use to exchange
 * broadcasts and start services. Names built on the fixed base prefix are compile-time constants.
 * Names built on AppGlobal.packageName are worked out once, when this class is first loaded; if
 * AppGlobal.initGlobal hasn't run by then, the prefix becomes "null", for example
 * "null.action.PUSH_IN".
 */
package com.melvirex.common.base;

public class CommonStatic {

    //暂时保留
    private static final String BASE_SAAS_NAME = "com.prinono.jmt";
    /**
     * Fixed-prefix actions keep the same value in every app that uses this code. The
     * packageName-prefixed ones differ from app to app.
     */
    public static final String ACTION_HTTP_REGISTER_SERVICE = BASE_SAAS_NAME + ".action.HTTP_REGISTER_SERVICE";
    public static final String ACTION_PUSH_IN = AppGlobal.packageName + ".action.PUSH_IN";
    public static final String ACTION_APNS_START_SERVICE = BASE_SAAS_NAME + ".action.APNS_START_SERVICE";
    public static final String ACTION_APNS_STOP_SERVICE = BASE_SAAS_NAME + ".action.APNS_STOP_SERVICE";
    public static final String ACTION_APNS_KEEP_ALIVE_SERVICE = BASE_SAAS_NAME + ".action.APNS_KEEP_ALIVE_SERVICE";
    /**
     * DaemonBroadcastReceiver.handle reacts only to this action, and starts a service by sending
     * the next action within the same package.
     */
    public static final String ACTION_START_KEEP_SERVICE = BASE_SAAS_NAME + ".action.START_KEEP_SERVICE";
    public static final String ACTION_KEEP_START_MESSAGE = BASE_SAAS_NAME + ".action.KEEP_START_MESSAGE";
    public static final String ACTION_START_HEARTBEAT_SERVICE = BASE_SAAS_NAME + ".action.START_HEARTBEAT_SERVICE";
    public static final String ACTION_APNS_HEARTBEAT_SERVICE = BASE_SAAS_NAME + ".action.APNS_HEARTBEAT_SERVICE";
    /**
     * Both offline-message actions depend on packageName, so a sender and a receiver only match
     * inside the same app.
     */
    public static final String ACTION_START_RECEIVE_OFF_LINE_MSG = AppGlobal.packageName + ".action.START_RECEIVE_OFF_LINE_MSG";
    public static final String ACTION_END_RECEIVE_OFF_LINE_MSG = AppGlobal.packageName + ".action.END_RECEIVE_OFF_LINE_MSG";
    /**
     * The value ends in CHAT_TARGET_OFF_LINE_END, so matching must use the constant itself, not a
     * string built from its name.
     */
    public static final String ACTION_CHAT_TARGET_OFF_LINE = AppGlobal.packageName + ".action.CHAT_TARGET_OFF_LINE_END";

    public static final String ACTION_APNS_BIND_ACCOUNT_2_DEVICE = BASE_SAAS_NAME + ".action.APNS_BIND_ACCOUNT_2_DEVICE";
    public static final String ACTION_APNS_UNBIND_ACCOUNT_2_DEVICE = BASE_SAAS_NAME + ".action.APNS_UNBIND_ACCOUNT_2_DEVICE";
    public static final String ACTION_APNS_RECONNECT_SERVICE = BASE_SAAS_NAME + ".action.APNS_RECONNECT_SERVICE";

    public static final String ACTION_APNS_SEND_MSG = BASE_SAAS_NAME + ".action.APNS_SEND_MSG";
    public static final String ACTION_APNS_SEND_RPNTF_SERVICE = BASE_SAAS_NAME + ".action.APNS_SEND_RPNTF_SERVICE";
    public static final String ACTION_APNS_READED_ONE_MSG_SERVICE = BASE_SAAS_NAME + ".action.APNS_READED_ONE_MSG_SERVICE";
    /**
     * These three use a ".com.apns.processor." segment instead of ".action.", so receivers must
     * register the exact constant.
     */
    public static final String ACTION_SEND_MSG_RESPONSE = AppGlobal.packageName + ".com.apns.processor.SEND_MSG_RESPONSE";
    public static final String ACTION_RECEIVE_ONE_MSG = AppGlobal.packageName + ".com.apns.processor.RECEIVE_ONE_MSG";
    public static final String ACTION_RECEIVE_PASS_THROUGH_MSG = AppGlobal.packageName + ".com.apns.processor.RECEIVE_PASS_THROUGH_MSG";
    public static final String ACTION_READED_ONE_MSG = AppGlobal.packageName + ".action.READED_ONE_MSG";
    public static final String ACTION_APNS_SERVICE_NOTIFICATION = AppGlobal.packageName + ".action.APNS_SERVICE_NOTIFICATION";
    public static final String ACTION_APNS_SERVICE_NOTIFICATION_REP = AppGlobal.packageName + ".action.APNS_SERVICE_NOTIFICATION_REP";

    public static final String ACTION_START_HEARTBEAT = AppGlobal.packageName + ".action.START_HEARTBEAT";
    public static final String ACTION_REGISTER_SUCCESS = AppGlobal.packageName + ".action.REGISTER_SUCCESS";
    public static final String ACTION_LOSE_VERIFY = AppGlobal.packageName + ".action.LOSE_VERIFY";

    /**
     * The notification-clearing actions use the fixed prefix, unlike the packageName-based
     * notification actions below.
     */
    public static final String ACTION_CLEAR_NOTIFICATION = BASE_SAAS_NAME + ".action.CLEAR_NOTIFICATION";
    public static final String ACTION_CLEAR_NOTIFICATION_ONE = BASE_SAAS_NAME + ".action.CLEAR_NOTIFICATION_ONE";

    public static final String ACTION_PUSH_NOTIFICATION = AppGlobal.packageName + ".action.PUSH_NOTIFICATION";
    public static final String ACTION_PUSH_NOTIFICATION_REP = AppGlobal.packageName + ".action.PUSH_NOTIFICATION_REP";
}
