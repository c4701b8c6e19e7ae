/*
 * Fetches the message-centre service list from MsgCenterDS as a JSON object; subclasses supply the
 * success and error handling.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.MsgCenterDS;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心获取服务列表线程
 */
public abstract class MsgCenterGetServiceListThread extends BingoInterfaceThread<JSONArray> {
	
	public MsgCenterGetServiceListThread() {
	}
		
	@Override
	public JSONObject loadData() throws Exception {
		return MsgCenterDS.getServiceList();
	}
}
