/*
 * Fetches the system's common parameters and lets BingoInterfaceThread unwrap the response
 * envelope. It then replaces the stored AppConfigModel records with one CODE/VALUE record per
 * element of the returned array.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.AppConfigDS;
import com.quaviro.sled.model.AppConfigModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App配置信息
 */
public class AppConfigThread extends BingoInterfaceThread<JSONArray>
{

	@Override
	public JSONObject loadData() throws Exception {
		String params = AppConfigDS.getAppParams();//获取系统通用参数
		// The whole envelope is returned here; run in the base class reads code, dataIsNull,
		// message and data from it.
		return new JSONObject(params);
	}

	@Override
	public void success(JSONArray data, String message) {
		// Old records are cleared before the loop, so any element that fails to parse is simply
		// missing afterwards. A JSONException skips only that one element.
		AppConfigModel.clear();
		int len = data.length();
		for(int i = 0; i < len; i++)
		{
			try
			{
				JSONObject object = data.getJSONObject(i);
				AppConfigModel config = new AppConfigModel();
				config.setCode(object.getString("CODE"));
				config.setValue(object.getString("VALUE"));
				config.save();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void error(String errorStr)
	{
		
	}

}
