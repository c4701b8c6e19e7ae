/*
 * Registers an account with a mobile number, verification code and password through RegisterDS. It
 * returns the server message when the reply code is "1" and throws an exception with that message
 * for any other code.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.RegisterDS;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterThread extends CommonThread<String> {
	
	private String mobile;
	private String authCode;
	private String password;

	public RegisterThread(String mobile, String authCode, String password) {
		this.mobile = mobile;
		this.authCode = authCode;
		this.password = password;
	}

	@Override
	public String loadData() throws Exception {
		JSONObject jsonObject = RegisterDS.register(mobile, authCode, password);
		String code = jsonObject.getString("code");
		String msg = jsonObject.getString("message");
		if(!"1".equals(code))
			throw new Exception(msg);
		return msg;
	}

	@Override
	public void success(String data) {

	}

	@Override
	public void error(Exception e) {
		
	}
}
