/*
 * Asks the server for update details matching this app's terminal type and version code, and maps
 * the returned JSON data object onto an AppUpdateInfo.
 */
package com.quaviro.sled.datasource;

import com.quaviro.AppGlobal;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.util.AppUpdateInfo;

import org.json.JSONObject;

/**
 * 获取App版本更新相关信息
 */
public class AppUpdateInfoDS{

	private static final String GETAPPUPDATEINFOURL = "sys/getAppUpdateInfo?terminalType=%s&versionNum=%s";
	public static AppUpdateInfo getAppUpdateInfo() throws Exception {
		AppUpdateInfo appUpdateInfo = null;
		String s = HttpRequestClient.doWebRequest(String.format(GETAPPUPDATEINFOURL, CommonStatic.getTerminalType(),AppGlobal.versionCode));
		
		JSONObject jsonValue = new JSONObject(s);
		// When dataIsNull is true the method returns null. Network errors and top-level parse
		// errors propagate, because they happen outside the try block.
		if (!jsonValue.getBoolean("dataIsNull")) {
			try {
				JSONObject json = jsonValue.getJSONObject("data");
				appUpdateInfo = new AppUpdateInfo();
				appUpdateInfo.setDownloadUrl(json.getString("downloadUrl"));
				appUpdateInfo.setMustUpdate(json.getString("mustUpdate"));
				appUpdateInfo.setUpdateContent(json.getString("updateContent"));
				appUpdateInfo.setVersion(json.getString("version"));
				appUpdateInfo.setVersionName(json.getString("versionName"));
				appUpdateInfo.setVersionNum(json.getInt("versionNum"));
				appUpdateInfo.setAuditState(json.getInt("auditState"));
				appUpdateInfo.setStatus(json.getInt("status"));
			} catch (Exception e) {
				e.printStackTrace();
				// If any field is missing or has the wrong type, the partly filled object is
				// discarded and null is returned instead.
				return null;
			}
		}
		return appUpdateInfo;
	}
	
}
