/*
 * Fetches the topic template from TemplateDS, parses it into a JSONObject and, on success, stores
 * its text in shared preferences for later use.
 */
package com.quaviro.sled.thread;

import com.quaviro.BingoApplication;
import com.quaviro.sled.datasource.TemplateDS;
import com.quaviro.sled.util.SharedPrefManager;

import org.json.JSONObject;

/**
 * 主题模板线程
 */
public class TemplateThread extends BingoInterfaceThread<JSONObject> {
	
	public TemplateThread() {
	}

	@Override
	public JSONObject loadData() throws Exception {
		String data = TemplateDS.getTopicInfo();
		return new JSONObject(data);
	}
	
	@Override
	public void success(JSONObject data, String msg) {
		// A null result stores an empty string, replacing any template saved earlier.
		String json = "";
		if(data != null)
			json = data.toString();
		// 存个属性值
		SharedPrefManager.getInstance(BingoApplication.getInstance()).saveTopicTemplate(json);
	}

	@Override
	public void error(String errorStr) {
	}
}
