/*
 * Groups four share channel identifiers as public string constants; the class has no state or
 * behaviour.
 */
package com.share;

public class ShareChannel {

	/**
	 * 微信好友
	 */
	public static final String WX = "WXSceneSession";

	/**
	 * 微信朋友圈
	 */
	public static final String WXTL = "WXSceneTimeline";

	/**
	 * QQ
	 */
	public static final String QQ = "QQ";

	/**
	 * QQ空间
	 */
	public static final String QZONE = "QZone";
}
