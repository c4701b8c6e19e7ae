package com.quaviro.sled.presenter;

/**
 * Both calls return nothing, so results reach the caller some other way.
 */
public interface IAuthLevelInfoPresenter {
	/**
	 * 获取认证信息
	 * @param isRemote 是否远程调用
	 */
	public void getAuthInfo(boolean isRemote);

	/**
	 * 提交认证信息
	 * @param realName	实名
	 * @param IDCard	身份证
	 * @param mobile	手机
	 * @param email
	 */
	public void commitAuthInfo(String realName, String IDCard, String mobile, String email);	
}
