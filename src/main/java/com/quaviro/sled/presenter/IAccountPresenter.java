/*
 * Contract for account flows around a mobile number and credentials: verification codes,
 * registration, login, binding and extra identity details, plus interrupt to stop running work.
 */
package com.quaviro.sled.presenter;

/**
 * 账号相关
 *
 */
public interface IAccountPresenter {
	
	public void getValidateCode(String mobile, String authType);
	
	public void validateAuthCode(String mobile, String validateCode, String authType);
	
	public void register(String userName, String password, String mobile);

	/**
	 * 终止多线程
	 */
	public void interrupt();
	
	/**
	 * 
	 * @param mobile 手机号
	 * @param authcode  验证码
	 */
	public void bindMobile(String mobile, String authcode);
	
	public void onLogin(String account, String password, String deviceId, String myHandle);
	
	public void supplementInfo(String name, String IDCard, String email);

}
