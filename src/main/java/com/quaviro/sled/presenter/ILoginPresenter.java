package com.quaviro.sled.presenter;

/**
 * 登陆相关
 *
 */
public interface ILoginPresenter {

	/**
	 * 账号登陆
	 * @param userName
	 * @param password
	 */
	public void doLogin(String userName, String password);
	
	/**
	 * 登陆成功后调转到到主界面
	 */
	public void goMain();
	
	
	/**
	 * This is the only cleanup hook here, so anything a login request holds should be released in
	 * it.
	 */
	public void destroy();
	/**
	 * 条款
	 */
	public void clause();
	/**
	 * 取消登陆
	 */
	public void cancelLogin();
	
	/**
	 * 找回密码
	 */
	public void renewPwd();
	/**
	 * 意见反馈
	 */
	public void opinion();
	
	/**
	 * 快捷注册
	 */
	public void quitReg();
	/**
	 * 第三方登陆
	 */
	public void thirdLogin(String type,String openId,String nickName,String avatar,String token);
	
}
