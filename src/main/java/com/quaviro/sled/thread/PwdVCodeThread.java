/*
 * Asks ValidateCodeDS to send a verification code for the given user name and business code and
 * returns the JSON reply; subclasses handle the result.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.ValidateCodeDS;

import org.json.JSONObject;

/**
 * 获取验证码
 */
public abstract class PwdVCodeThread extends BingoInterfaceThread<JSONObject> {
	
	private String userName;
	private String businessCode;

	public PwdVCodeThread(String userName, String businessCode) {
		this.userName = userName;
		this.businessCode = businessCode;
	}

	@Override
	public JSONObject loadData() throws Exception {
		return ValidateCodeDS.getVerificationCode(userName, businessCode);
	}
	
	
}
