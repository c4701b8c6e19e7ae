/*
 * Calls MsgCenterDS.readMsgsForNo with the account and device ids given at construction and
 * returns its JSON object; subclasses supply the result handling.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.MsgCenterDS;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心读取信息线程
 */
public abstract class MsgCenterReadMsgsForNoThread extends BingoInterfaceThread<JSONArray> {
	private String accountId;
	private String deviceId;
	
	public MsgCenterReadMsgsForNoThread(String accountId, String deviceId) {
		this.accountId = accountId;
		this.deviceId = deviceId;
	}
		
	@Override
	public JSONObject loadData() throws Exception {
		return MsgCenterDS.readMsgsForNo(accountId, deviceId);
	}
}
