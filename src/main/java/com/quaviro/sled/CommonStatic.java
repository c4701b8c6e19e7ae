/*
 * Holds process-wide configuration shared across the app. Three flags are read from ParseConfig,
 * broadcast and service action strings are prefixed with the app package name, and intent extra
 * and preference keys are fixed. A few mutable static fields act as global state. Sender and
 * receiver must use the same constant for a broadcast or service start to match, as
 * ApnsStartMonitor does with ACTION_APNS_START_SERVICE.
 */
package com.quaviro.sled;

import com.quaviro.AppGlobal;
import com.quaviro.sled.common.R;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.util.AppUpdateInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * Every member is static, and the class keeps no per-instance state.
 */
public class CommonStatic {
	/**
	 * Reads the flag from ParseConfig on every call. Nothing is cached in this class, so later
	 * calls see changes to the config.
	 */
	public static boolean isDev() {
		return ParseConfig.getInstance().getCfgBoolean("isDev");
	}
	/**
	 * Uses the same ParseConfig lookup as isDev, under the key "isShodLog".
	 */
	public static boolean isShodLog() {
		return ParseConfig.getInstance().getCfgBoolean("isShodLog");
	}
	/**
	 * Returns the configured terminalType string from ParseConfig as is.
	 */
	public static String getTerminalType() {
		return ParseConfig.getInstance().getCfgString("terminalType");
	}

	/**
	 * A compile-time constant, so code that tests it has the branch fixed at build time. Changing
	 * it means rebuilding every class that reads it.
	 */
	public static final boolean ISDEBUG = false;

	/**
	 * 意见反馈地址
	 */
	public static String OPINION_URL =  "";
	/**
	 * activity跳转相关值
	 */
	/** Activity */
	// 绑定账号广播action
	public final static String ACTION_JMT_BIND_ACCOUNT = AppGlobal.packageName
			+ ".action.action_bind_account";
	/** 充值action */
	public final static String ACTION_JMTPAY = AppGlobal.packageName
			+ ".action.action_jmtpay";
	/** 刷新事物action */
	public final static String ACTION_REFRESH_AFFAIR = AppGlobal.packageName
			+ ".action.action_refresh_affair";

	/** 卡绑定、解绑成功 */
	public final static String ACTION_CARD_BIND_STATE_CHANGE = AppGlobal.packageName
			+ ".action.card.bind.state.change";
	
	/** 改变地区的Activity，查询数据的唯一标识 */
	static public final String AREA_FLAG = "AREA_FLAG";
	/** 改变都广播匹配ACTION */
	public final static String ACTION_CHANGE_AREA = AppGlobal.packageName
			+ ".action.action_change_area";
	/** 广播匹配ACTION：城市分站 */
	public final static String ACTION_CHANGE_AREA_AH = AppGlobal.packageName
			+ ".action.action_change_area_ah";
	/**
	 * The plain-string keys that follow are used as intent extra names or map keys. Both the
	 * writer and the reader of a value must use the same constant.
	 */
	public static final String FAV = "FAV";
	/** 充值结果标签 */
	public static final String PAYRESULT = "PAYRESULT";
	/**
	 * The key's text is the lowercase "ip", unlike the uppercase names of its neighbours, so code
	 * comparing literal strings must use that exact form.
	 */
	public static final String PAYIP = "ip";
	/**
	 * A plain key with no package prefix, unlike the ACTION_ values.
	 */
	public final static String ACTION_PAYTYPE = "PAY_TYPE";
	/** 参数中的订单号 */
	public static final String ORDERNO = "orderNo";
	/**
	 * Sits with ORDERNO, GOODSDES and GOODSPRIZE as the set of keys for one payment request's
	 * parameters.
	 */
	public static final String GOODSNAME = "goodsName";
	/** 参数中的商品描述 */
	public static final String GOODSDES = "goodsDes";
	/** 参数中的充值金额 */
	public static final String GOODSPRIZE = "goodsPrize";

	/** 缓存标志位 */
	public static final String APPCODE = "appcode";
	/** 版本号，检测是否需要清除缓存 */
	public static final String APPVERSIONCODE = "APPVERSIONCODE";
	/** 根据版本号判断是否需要清除缓存 */
	public static final String CLEARWEBVIEWCACH = "CLEARWEBVIEWCACH";
	/** 全局的版本号判断标示符 */
	public static final String WEBVIEWCLEARCACHFLAG = "WEBVIEWCLEARCACHFLAG";

	/** 我的收藏刷新数据 */
	public final static String ACTION_REFRESH_MY_FAVOURITE_DATA = AppGlobal.packageName
			+ ".action.action_refresh_my_favourite_data";
	/** 我的收藏刷新 */
	public final static String ACTION_REFRESH_MY_FAVOURITE = AppGlobal.packageName
			+ ".action.action_refresh_my_favourite";

	/** 监控登录状态变化 */
	public final static String ACTION_MONITOR_USER_LOGIN_STATUS = AppGlobal.packageName
			+ ".action.refresh_user_by_login_status";

	/** 刷新token成功工作 */
	public final static String ACTION_UPDATE_TOKEN = AppGlobal.packageName
			+ ".action.update_token_success";

	/** 登录成功 */
	public final static String ACTION_LOGIN_SUCCESS = AppGlobal.packageName
			+ ".action.LOGIN_SUCCESS";

	/**
	 * A plain key rather than a broadcast action, so it carries no package prefix.
	 */
	public static final String KEY_FINISH = "key_finish";
	/** 退出登录 */
	public final static String ACTION_LOGIN_OUT = AppGlobal.packageName
			+ ".action.login_out";

	/** 退出登录日志 */
	public final static String ACTION_LOGIN_OUT_LOG = AppGlobal.packageName
			+ ".action.login_out.log";
	/** 刷新账户列表 */
	public final static String ACTION_REFRESH_ACCOUNT_LIST = AppGlobal.packageName
			+ ".action.refresh_account_list";

	/** 刷新登录 */
	public final static String ACTION_REFRESH_LOGIN = AppGlobal.packageName
			+ ".action.account_refresh_login";

	/** 刷新账户登录 */
	public final static String ACTION_REFRESH_ACCOUNT_LOGIN = AppGlobal.packageName
			+ ".action.account_refresh_account.login";

	/** 单点登录 */
	public final static String ACTION_ACCESS_SSO = AppGlobal.packageName
			+ ".action.access_sso";

	/** 报文发布接口参数 */
	/** 标识 **/
	public static final String PARTNER = "partner";
	/** 银联中的key **/
	public static final String RSA_PRIVATE = "rsa_private";
	/** 银联中的seller **/
	public static final String SELLER = "seller";
	/** 银联中的商户返回地址 **/
	public static final String NOTIFYURL = "notifyUrl";

	/** 帐号智能认证后返回的ACTION */
	public static final String ACCOUNT_AUTH_RESULT = "account.auth"
			+ ".result";

	/** 自定义通知，apns相关 */
	public static final int APNS_CONNECT_CHANGED_RECONTENT = 0;
	/**
	 * Value sent in the APNS_CONNECT_CHANGED_INTENT_FLAG extra. It sits beside the 0 value defined
	 * just above it.
	 */
	public static final int APNS_CONNECT_CHANGED_CONTENTED = 1;
	/**
	 * Extra name under which the 0 and 1 connection states are carried.
	 */
	public static final String APNS_CONNECT_CHANGED_INTENT_FLAG = "flag";
	/**
	 * Each prefixed action value is computed once, when CommonStatic is first loaded, from
	 * whatever AppGlobal.packageName holds at that moment.
	 */
	public final static String ACTION_APNS_SERVICE_NOTIFICATION = AppGlobal.packageName + ".action.APNS_SERVICE_NOTIFICATION";
	/**
	 * Shares the prefix of the action above it and adds a "_REP" suffix, so receivers can tell the
	 * two apart.
	 */
	public final static String ACTION_APNS_SERVICE_NOTIFICATION_REP = AppGlobal.packageName + ".action.APNS_SERVICE_NOTIFICATION_REP";

	/** 是否绑定过微信 */
	public static boolean BIND_WX_LOGIN_FLAG = false;

	/**
	 * The suffix is appended with no separating dot, so this string's form differs from the other
	 * prefixed actions. Any receiver must use this constant rather than rebuilding the string.
	 */
	public static final String ACTION_APNS_CONNECT_CHANGED = AppGlobal.packageName
			+ "apns.connect.changed";
	/** 常驻服务Action */
	public final static String ACTION_KEEP_RUNNING_MESSAGE = AppGlobal.packageName
			+ ".action.KEEP_RUNNING_MESSAGE";
	/** 常驻服务Action */
	public final static String ACTION_KEEP_START_MESSAGE = AppGlobal.packageName
			+ ".action.KEEP_START_MESSAGE";
	/** 常驻服务Action */
	public final static String ACTION_KEEP_STOP_MESSAGE = AppGlobal.packageName
			+ ".action.KEEP_STOP_MESSAGE";

	/** 发送单条消息 接受消息 */
	public final static String ACTION_APNS_SEND_MSG = AppGlobal.packageName
			+ ".action.APNS_SEND_MSG";
	/** 停止APNS消息服务 */
	public final static String ACTION_APNS_STOP_SERVICE = AppGlobal.packageName
			+ ".action.APNS_STOP_SERVICE";
	/** 开启连接线程 */
	public final static String ACTION_APNS_START_SERVICE = AppGlobal.packageName
			+ ".action.APNS_START_SERVICE";
	/** 心跳包 */
	public final static String ACTION_APNS_HEARTBEAT_SERVICE = AppGlobal.packageName
			+ ".action.APNS_HEARTBEAT_SERVICE";
	/** 保持连接监听 */
	public final static String ACTION_APNS_KEEP_ALIVE_SERVICE = AppGlobal.packageName
			+ ".action.APNS_KEEP_ALIVE_SERVICE";
	/** 重新连接 */
	public final static String ACTION_APNS_RECONNECT_SERVICE = AppGlobal.packageName
			+ ".action.APNS_RECONNECT_SERVICE";

	/** 服务器发送已读通知,客户端接受都不做处理 */
	public final static String ACTION_APNS_SEND_RPNTF_SERVICE = AppGlobal.packageName
			+ ".action.APNS_SEND_RPNTF_SERVICE";

	/** 客户端发送消息已读通知 */
	public final static String ACTION_APNS_READED_ONE_MSG_SERVICE = AppGlobal.packageName
			+ ".action.APNS_READED_ONE_MSG_SERVICE";

	/** 客户端推送服务登录成功 */
	public final static String ACTION_APNS_LOGIN_SUCCESS_SERVICE = AppGlobal.packageName
			+ ".action.APNS_LOGIN_SUCCESS_SERVICE";

	/** 客户端推送服务登出成功 */
	public final static String ACTION_APNS_LOGIN_OUT_SERVICE = AppGlobal.packageName
			+ ".action.APNS_LOGIN_OUT_SERVICE";

	/** 推送服务 */
	public final static String ACTION_START_HEARTBEAT_SERVICE = AppGlobal.packageName
			+ ".action.START_HEARTBEAT_SERVICE";

	/** 推送服务 */
	public final static String ACTION_LOSE_VERIFY_SERVICE = AppGlobal.packageName
			+ ".action.LOSE_VERIFY_SERVICE";

	/** 开始接收离线消息,打开定时器 **/
	public final static String ACTION_START_RECEIVE_OFF_LINE_MSG = AppGlobal.packageName
			+ ".action.START_RECEIVE_OFF_LINE_MSG";

	/** 接收离线消息完成后,关闭定时器 **/
	public final static String ACTION_END_RECEIVE_OFF_LINE_MSG = AppGlobal.packageName
			+ ".action.END_RECEIVE_OFF_LINE_MSG";

	/** 消息服务 */
	public final static String ACTION_START_KEEP_SERVICE = AppGlobal.packageName
			+ ".action.START_KEEP_SERVICE";

	/** 开启推送服务 */
	public final static String ACTION_START_APNS_SERVICE = AppGlobal.packageName
			+ ".action.START_APNS_SERVICE";

	/** 开始心跳服务 */
	public final static String ACTION_START_HEARTBEAT = AppGlobal.packageName
			+ ".action.START_HEARTBEAT";

	/**
	 * Pairs with ACTION_LOSE_VERIFY_SERVICE above, but with a different suffix, so the two actions
	 * never match each other.
	 */
	public final static String ACTION_LOSE_VERIFY = AppGlobal.packageName
			+ ".action.LOSE_VERIFY";

	/** 服务消息聊天窗口关闭，发送给消息列表 **/
	public final static String ACTION_CHAT_TARGET_OFF_LINE = AppGlobal.packageName
			+ ".action.CHAT_TARGET_OFF_LINE_END";

	/** 清除通知栏 */
	public final static String ACTION_CLEAR_NOTIFICATION = AppGlobal.packageName
			+ ".action.CLEAR_NOTIFICATION";

	/** 单设备登录广播 */
	public final static String ACTION_SINGLE_DEVICE = AppGlobal.packageName
			+ ".action.single_device";

	/** 消息发送返回 */
	public static final String ACTION_SEND_MSG_RESPONSE = AppGlobal.packageName
			+ ".com.apns.processor.SEND_MSG_RESPONSE";

	/** 消息接收返回 */
	public static final String ACTION_RECEIVE_ONE_MSG = AppGlobal.packageName
			+ ".com.apns.processor.RECEIVE_ONE_MSG";

	/** 消息删除成功返回 */
	public static final String ACTION_DELETE_ONE_MSG = AppGlobal.packageName
			+ ".com.apns.processor.DELETE_ONE_MSG";
	/** 消息发送已读通知成功 */
	public static final String ACTION_READED_ONE_MSG = AppGlobal.packageName
			+ ".action.READED_ONE_MSG";

	/** 消息设置已读完成广播 */
	public final static String ACTION_READED_MSG = AppGlobal.packageName
			+ ".action.readed_msg";

	/** 回到button首页 */
	public final static String ACTION_GO_HOME_TAB = AppGlobal.packageName
			+ ".action.go_home_tab";

	/** 登录界面 */
	public final static String ACTION_LOGIN = AppGlobal.packageName
			+ ".action.go_login";

	/**
	 * A different string from ACTION_LOGIN, so a receiver registered for one does not receive the
	 * other.
	 */
	public final static String ACTION_LOGIN_ACTIVITY = AppGlobal.packageName
			+ ".action.LOGIN_ACTIVITY";

	/** 最近应用广播 */
	public final static String ACTION_RECENTLY_APP = AppGlobal.packageName
			+ ".action.RECENTLY_APP";

	/** 图片展示 */
	static public final String TAG_VIEW_IMAGE_INFO_NAME = "IMG_INFO_NAME";
	/** 展示图片列表标签 */
	static public final String TAG_VIEW_IMAGE_LIST = AppGlobal.packageName
			+ ".action.TAG_VIEW_IMAGE_LIST";
	/** 展示图片下表标签 */
	static public final String TAG_VIEW_IMAGE_INDEX = AppGlobal.packageName
			+ ".action.TAG_VIEW_IMAGE_INDEX";

	/**
	 * 更新车辆信息广播
	 */
	public static final String ACTION_UPDATE_CAR_INFO = AppGlobal.packageName
			+ ".action.UPDATE_CAR_INFO";

	/** bg资源 */
	public static int[] BG_RES2 = new int[] {
			// 单条
			R.drawable.single_item_click_bg2,
			// 上部
			R.drawable.top_item_click_bg2,
			// 中部
			R.drawable.middle_item_click_bg2,
			// 下部
			R.drawable.bottom_item_click_bg2 };

	/** 倒计时两分钟（毫秒） */
	public static final long COUNT_DOWN_TIME = 2 * 60 * 1000;

	/**
	 * MKT and DEV are plain string values that hold their own names.
	 */
	public static final String MKT="MKT";
	/**
	 * The value is the literal "DEV" and is not linked to the isDev() config flag.
	 */
	public static final String DEV="DEV";

	// ===============tabbar动态配置参数=================
	public static String tabCommonFragmentName = null;
	/**
	 * A mutable static default. Whatever sets it later changes the value for every reader in the
	 * process.
	 */
	public  static String tabCommonFragmentUrl = "https://www.baidu.com";

	/**
	 * Stays null until some code assigns it, so readers must handle null.
	 */
	public static JSONObject tabbarParam = null;
	/**
	 * Also null until assigned. Entries are looked up by string key.
	 */
	public static Map<String, JSONObject> tabbarItemParam = null;

	/**
	 * Shared update info, null until some code stores a value.
	 */
	public static AppUpdateInfo appUpdateInfoModel = null;

	// =================================================

	// 智能人脸
	public static final String ID_TYPE_FACE = "dd3fe059-256d-11e7-9bb5-d00d29319986";
	// 智能声纹
	public static final String ID_TYPE_VOICE = "f100449c-256d-11e7-9bb5-d00d29319986";
	// 人脸、声纹认证类型
	public static final String TYPE_FACE = "KDXF_FACE";
	/**
	 * TYPE_FACE, TYPE_SOUND and TYPE_BOTH are distinct literals, so a type check compares against
	 * exactly one of them.
	 */
	public static final String TYPE_SOUND = "KDXF_VOICE";
	/**
	 * One value covers the combined type, so code must compare against it rather than checking the
	 * face and voice values separately.
	 */
	public static final String TYPE_BOTH = "KDXF_F_V";

	/**
	 * The payment-type values equal their own names, so they can be compared directly with strings
	 * from elsewhere.
	 */
	public static final String WX_PAY = "WX_PAY";
	/**
	 * Pairs with WX_PAY as a second payment-type value.
	 */
	public static final String ZFB_PAY = "ZFB_PAY";
	
	/**
	 * The value is its own name, spelled "BING" as in the field name.
	 */
	public static final String ALREADY_BING_CARD = "ALREADY_BING_CARD";
	
	/**
	 * 模板相关
	 */
	public static final String TEMPLATE_CAROUSEL_LAYOUT = "CAROUSEL_LAYOUT";
	/**
	 * Template layout values, like the carousel value above, are uppercase names matched as exact
	 * strings.
	 */
	public static final String TEMPLATE_SPECIAL_BTN_LAYOUT = "SPECIAL_BTN_LAYOUT";
	/**
	 * Another layout value in the same set as the carousel and special-button values.
	 */
	public static final String TEMPLATE_PICTURE_BTN_LAYOUT = "PICTURE_BTN_LAYOUT";
	/**
	 * A lowercase key, distinct from the uppercase layout values it is likely stored beside.
	 */
	public static final String TEMPLATE = "template";
	/**
	 * The literal "ZIP", compared exactly as written.
	 */
	public static final String TEMPLATE_ZIP = "ZIP";
}
