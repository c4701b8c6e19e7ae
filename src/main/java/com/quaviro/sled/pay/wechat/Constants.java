package com.quaviro.sled.pay.wechat;

/**
 * 常量
 */
public class Constants {
	
	/**
	 * 微信支付第三方应用id
	 */
	public static final String APP_ID = "YOUR_APP_ID";
	/**
	 * 财付通商户号：这个是注册微信的时候给的
	 */
	public static final String MCH_ID = "YOUR_MCH_ID";
	/**
	 * API密钥，在商户平台设置
	 */
	public static final String API_KEY = "YOUR_API_KEY";
}
