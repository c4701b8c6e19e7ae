/*
 * Submits supplementary account details, a mobile number, verification code and password, through
 * RegisterDS.supplementInfo. It returns the server message when the reply code is "1" and
 * otherwise throws an exception carrying that message.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.RegisterDS;

import org.json.JSONObject;

/**
 * 补充信息
 */
public class SupplementInfoThread extends CommonThread<String> {
	
	private String mobile;
	private String authCode;
	private String password;
	
	public SupplementInfoThread(String mobile, String authCode, String password) {
		this.mobile = mobile;
		this.authCode = authCode;
		this.password = password;
	}
	
	@Override
	public String loadData() throws Exception {
		JSONObject jsonObject = RegisterDS.supplementInfo(mobile, authCode, password);
		// getString throws a JSONException if code or message is absent.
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
