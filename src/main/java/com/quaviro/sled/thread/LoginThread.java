/*
 * Signs a user in with account name and password on a background task. Once the server login
 * succeeds, it fetches the user profile and records the current user in AuthManager. It also
 * creates a local account record when none exists yet for this account name. The success and error
 * hooks are empty, and getErrorMsg turns a failure into text for display.
 */
package com.quaviro.sled.thread;

import bingo.sso.client.android.AuthenticationException;

import com.quaviro.exception.CustomException;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.datasource.UserInfoDS;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AccountInfoModel;
import com.quaviro.sled.model.UserModel;

import java.net.UnknownHostException;

/**
 * 登陆线程
 */
public class LoginThread extends CommonThread<Boolean> {
	
	protected String userName;
	protected String passWord;
	
	/**
	 * 登陆线程构造函数
	 * @param userName
	 * @param passWord
	 */
	public LoginThread(String userName, String passWord) {
		this.userName = userName;
		this.passWord = passWord;
	}
	
	@Override
	public Boolean loadData() throws Exception {
		// A false return from login becomes an exception, so the steps below run only after the
		// server accepted the credentials.
		if(!HttpRequestClient.login(userName, passWord, false))
			throw new Exception("login fail!");
		
		UserModel userModel = UserInfoDS.getUserInfo();
		// The user id comes from the freshly fetched profile, while the name and password are the
		// ones the user typed in.
		AuthManager.setCurrentUser(userModel.getUserId(), userName, passWord);
		
		// 登陆，初始化 账号信息.
		boolean isExist = AccountInfoModel.isExistAccountInfoByUserAccount(userName);
		if(!isExist) {
			AccountInfoModel model = new AccountInfoModel();
			model.setUserId(userModel.getUserId());
			model.setUserAccount(userName);
			//将账号加载到最顶部.
			model.setTopListId(AccountInfoModel.accountListTopId);
			model.save();
		}
		
		return true;
	}


	@Override
	public void success(Boolean data) {
	}

	@Override
	public void error(Exception e) {
	}

	/**
	 * 根据错误类型 获取错误信息
	 * @param e
	 * @return
	 */
	public static String getErrorMsg(Exception e){
		// Any exception type not matched below keeps this generic failure text.
		String msg ="登录失败!";
		if(e instanceof UnknownHostException)
		{
			msg = "网络不给力，请检查网络。";
		}
		else if(e instanceof AuthenticationException || e instanceof HttpRequestClient.AuthException || e instanceof CustomException)
		{
			msg = e.getMessage();
		}
		return msg;

	}

}
