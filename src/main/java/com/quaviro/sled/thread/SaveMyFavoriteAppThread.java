/*
 * Adds an app to, or removes it from, the home-page favourites via LightAppDS, with remark
 * choosing the action. It parses the reply string into a JSONObject for subclasses to handle.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.LightAppDS;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 移除（或保存）常用应用到主页线程
 */
public abstract class SaveMyFavoriteAppThread extends BingoInterfaceThread<JSONArray> {
	
	private String remark;
	private String appId;
	
	/**
	 * 保存app 到常用应用
	 * @param remark 备注，1移除；2保存
	 * @param appId
	 */
	public SaveMyFavoriteAppThread(String remark, String appId) {
		this.remark = remark;
		this.appId = appId;
	}
		
	@Override
	public JSONObject loadData() throws Exception {
		String data = LightAppDS.saveMyFavoriteApp(remark, appId);
		return new JSONObject(data);
	}
}
