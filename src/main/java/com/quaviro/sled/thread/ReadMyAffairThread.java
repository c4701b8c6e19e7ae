/*
 * Calls MyAffairDS.read with the item id and parses the returned string into a JSONObject; text
 * that is not a JSON object makes loadData throw.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.MyAffairDS;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取待办线程
 */
public abstract class ReadMyAffairThread extends BingoInterfaceThread<JSONArray> {
	
	private String affairId;
	
	public ReadMyAffairThread(String affairId) {
		this.affairId = affairId;
	}
		
	@Override
	public JSONObject loadData() throws Exception {
		String data = MyAffairDS.read(affairId);
		return new JSONObject(data);
	}
}
