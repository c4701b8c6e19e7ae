/*
 * Keeps a cached list of server-side app versions and tells whether a local app has a different
 * one. getInstance creates the singleton and starts a background thread that calls load every ten
 * minutes until stop sets isCancel. load sends every local app code plus the platform to the
 * server and swaps in the parsed list whole. checkHasNews compares a model's version against that
 * cache and skips codes added through addIngore.
 */
package com.quaviro.sled.app;

import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppModel;
import com.quaviro.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppVersionChecker {
	private static AppVersionChecker instance;
	/**
	 * The loop checks this once per pass, so stop takes effect only after the current sleep ends.
	 */
	protected boolean isCancel;
	protected List<AppModel> appModelList = new ArrayList<AppModel>();
	protected List<String> ingoreList = new ArrayList<String>();

	public static AppVersionChecker getInstance() {
		if (instance == null) {
			instance = new AppVersionChecker();
			instance.start();
		}
		return instance;
	}

	/**
	 * start also sets instance to this object, so calling it directly makes that object the
	 * singleton and starts another polling thread.
	 */
	public void start() {
		instance = this;
		new Thread() {
			@Override
			public void run() {
				while (!isCancel) {
					load();
					try {
						// 10 * 60 * 1000 = 600000 ms, which gives ten minutes between refreshes.
						Thread.sleep(10 * 60 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	public void load() {
		try {
			String url = "app/getAppsVersion?appCodes=%s&platform=%s";
			ArrayList<String> localAppCodes = new ArrayList<String>();
			List<AppModel> dbList = AppModel.getList();
			for (AppModel appModel : dbList) {
				localAppCodes.add(appModel.getAppCode());
			}
			String response = HttpRequestClient.doWebRequest(String.format(url, ArrayUtil.join(localAppCodes, ","), AppMarketGlobal.SUPPORT_PLAT));
			JSONArray appsJsonArray = new JSONObject(response).getJSONArray("data");
			List<AppModel> tmpList = new ArrayList<AppModel>();
			if (appsJsonArray.length() > 0) {
				int len = appsJsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject appJsonObject = (JSONObject) appsJsonArray.get(i);
					AppModel appModel = new AppModel();
					appModel.loadFromJSONObject(appJsonObject);
					tmpList.add(appModel);
				}
			}
			// The list is swapped only after every item has parsed, so a failed request or bad
			// JSON leaves the previous list in place for checkHasNews.
			appModelList = tmpList;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean checkHasNews(AppModel checkModel) {
		boolean hasNews = false;
		for (AppModel appModel : appModelList) {
			if (appModel.getAppCode().equals(checkModel.getAppCode())) {
				// An ignored code returns false even when the versions differ.
				if (ingoreList.contains(checkModel.getAppCode()))
					return false;
				// Any difference counts as news, not only a higher version, and a null server
				// version never does; a code missing from the cache also gives false.
				if (appModel.getVersion() != null && !appModel.getVersion().equals(checkModel.getVersion())) {
					hasNews = true;
				}
				break;
			}
		}
		return hasNews;
	}

	public void addIngore(String appCode) {
		ingoreList.add(appCode);
	}

	public void stop() {
		isCancel = true;
	}
}
