/*
 * Contract for starting third-party login, one method for each provider named below.
 */
package com.quaviro.sled.presenter;

public interface IThirdLoginPresenter {
	
	/**
	 * 微信登录
	 */
	public void wetchLogin();
	/**
	 * 支付宝登录
	 */
	public void alipayLogin();
	
}
