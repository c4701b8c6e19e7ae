/*
 * Queries the server for version details of every app stored locally, and deserializes each
 * returned element into an AppModel with Gson.
 */
package com.quaviro.sled.datasource;

import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppModel;
import com.quaviro.util.ArrayUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description:应用版本DS
 */
public class ApplicationDS {
	private static String GET_APP_VERSION_URL = "app/getAppsVersion?appcodes=%s&platform=2";

	public static List<AppModel> getAppVersion() throws Exception {
		List<AppModel> appModels = new ArrayList<>();
		ArrayList<String> localAppCodes = new ArrayList<String>();
		List<AppModel> dbList = AppModel.getList();
		for (AppModel appModel : dbList) {
			localAppCodes.add(appModel.getAppCode());
		}
		// The stored app codes are comma-joined into the query. For example, stored codes a and b
		// give appcodes=a,b.
		String url = String.format(GET_APP_VERSION_URL,
				ArrayUtil.join(localAppCodes, ","));
		String response = HttpRequestClient.doWebRequest(url);
		// The response must be a bare JSON array. Each element is mapped onto AppModel by matching
		// field names.
		JSONArray appsJsonArray = new JSONArray(response);
		int len = appsJsonArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject object = (JSONObject) appsJsonArray.get(i);
			Gson gson = new Gson();
			AppModel model = gson.fromJson(object.toString(), AppModel.class);
			appModels.add(model);
		}
		return appModels;
	}
}
