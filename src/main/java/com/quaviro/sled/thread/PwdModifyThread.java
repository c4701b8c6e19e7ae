/*
 * Changes a password using the mobile number, new password and verification code. It returns the
 * server's message when the reply code is "1" and throws an exception carrying that message
 * otherwise.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.PasswordDS;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class PwdModifyThread extends CommonThread<String> {

	private String mobile;
	private String password;
	private String authcode;

	public PwdModifyThread(String mobile, String password, String authcode) {
		this.mobile = mobile;
		this.password = password;
		this.authcode = authcode;
	}

	@Override
	public String loadData() throws Exception {
		JSONObject jsonObject = PasswordDS.modifyPassword(mobile, password, authcode);
		// Both keys must be present; getString throws if either is missing.
		String msg = jsonObject.getString("message");
		String code = jsonObject.getString("code");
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
