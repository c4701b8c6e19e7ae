/*
 * Sends a mobile number, the verification code the user entered and a business code to
 * ValidateCodeDS for checking, and returns the server's JSON reply; subclasses handle the result.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.ValidateCodeDS;

import org.json.JSONObject;

/**
 * 校验验证码
 */
public abstract class PwdCheckVCThread extends BingoInterfaceThread<JSONObject> {
	
	private String mobile;
	private String code;
	private String businessCode;

	public PwdCheckVCThread(String mobile, String code, String businessCode) {
		this.mobile = mobile;
		this.code = code;
		this.businessCode = businessCode;
	}

	@Override
	public JSONObject loadData() throws Exception {
		return ValidateCodeDS.checkValidateCode(mobile, code, businessCode);
	}
	
	
}
