/*
 * Sends a mobile number and auth code through BindMobileDS and hands the JSON envelope to
 * BingoInterfaceThread. Because the class is abstract, subclasses must supply success and error.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.BindMobileDS;

import org.json.JSONObject;

/**
 * 绑定手机线程
 */
public abstract class BindMobileThread extends BingoInterfaceThread<JSONObject>
{
	
	private String mobile;
	private String authcode;
	
	public BindMobileThread(String mobile, String authcode)
	{
		this.mobile = mobile;
		this.authcode = authcode;
	}

	@Override
	public JSONObject loadData() throws Exception {
		return BindMobileDS.bindMobile(mobile, authcode);
	}

}
