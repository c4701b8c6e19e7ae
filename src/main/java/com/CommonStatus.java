/*
 * Defines integer result codes for login, registration, auth-code sending and checking, phone
 * binding, and identity or face login. Each outcome has its own constant, and callers compare a
 * received code against these values.
 */
package com;

public class CommonStatus {
	private static final int MOREAFFAIR_ERROR = 0x0000;

	/**
	 * 登录成功
	 */
	public static final int LOGIN_SUCCESS = 10001;
	/**
	 * 取消登录
	 */
	public static final int LOGIN_CANCEL = 10002;
	/**
	 * 登录失败
	 */
	public static final int LOGIN_ERROR = 10005;
	/**
	 * 注册成功
	 */
	public static final int REGISTER_SUCCESS = 20001;
	/**
	 * 注册失败
	 */
	public static final int REGISTER_ERROR = 20005;
	/**
	 * 补充信息成功
	 */
	public static final int SUPPLE_INFO_SUCCESS = 20008;
	/**
	 * 补充信息失败
	 */
	public static final int SUPPLE_INFO_FAILURE = 20009;
	/**
	 * 发送验证码成功
	 */
	public static final int GET_AUTH_CODE_SUCCESS = 40001;
	/**
	 * 发送验证码失败
	 */
	public static final int GET_AUTH_CODE_ERROR = 40005;
	/**
	 * 绑定手机号成功 将旧的手机号码绑定到新的手机号
	 */
	public static final int BIND_MOBILE_SUCCESS = 50001;
	/**
	 * 绑定手机号失败 将旧的手机号码绑定到新的手机号
	 */
	public static final int BIND_MOBILE_ERROR = 50005;
	/**
	 * 校验手机验证码成功 将旧的手机号码绑定到新的手机号
	 */
	public static final int VALIDATE_AUTH_CODE_SUCCESS = 30001;
	/**
	 * 校验手机验证码失败 将旧的手机号码绑定到新的手机号
	 */
	public static final int VALIDATE_AUTH_CODE_ERROR = 30005;
	
	
	
	private static final int CHECKAUTHCODE_SUCCESS = 2;
	private static final int MOREAFFAIR_SUCCESS = 1;

	/**
	 * （识别码方式） 用户信息获取成功请求码
	 */
	public final static int ACHIEVE_IDENTIFY_INFOMATION_SUCCESS = 1365;

	/**
	 * （识别码方式）用户信息获取失败请求码
	 */
	public final static int ACHIEVE_IDENTIFY_INFOMATION_FAILURE = 1638;

	/**
	 * （识别码方式）识别码方式登录获得用户参数请求成功
	 */
	public final static int USER_IDENTIFY_LOGIN_SUCCESS = 1911;
	/**
	 * （识别码方式）识别码方式登录获得用户参数请求失败
	 */
	public final static int USER_IDENTIFY_LOGIN_FAILURE = 2184;

	/**
	 * （人脸或身份证方式）人脸或身份证方式注册成功
	 */
	public final static int REGISTER_FACE_OR_ISV_SUCCESS = 585;

	/**
	 * （人脸或身份证方式）人脸或身份证方式注册失败
	 */
	public final static int REGISTER_FACE_OR_ISV_FAILURE = 546;

	/**
	 * （人脸或身份证方式）人脸登录或身份证登录成功
	 */
	public final static int VERIFY_FACE_OR_ISV_SUCCESS = 819;

	/**
	 * （人脸或身份证方式）人脸或身份证登录失败
	 */
	public final static int VERIFY_FACE_OR_ISV_FAILURE = 1092;

	/**
	 * （密码方式） 登录密码校验
	 */
	public final static int VERIFY_LOGIN_PASSWORD = 1093;
}
