/*
 * Records apps the user opens into a recently-used list kept in the shared AppModel table, then
 * broadcasts that the list changed. Rows are tagged with a fixed recentlyId so they stay apart
 * from other AppModel rows. recordApp first looks the app up through getById, then either
 * refreshes the stored time or saves a fresh copy.
 */
package com.quaviro.sled.app;

import android.content.Intent;
import android.util.Log;

import com.activeandroid.query.Select;
import com.quaviro.BingoApplication;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.model.AppModel;

/**
 * 最近使用的应用
 * 
 */
public class AppRecently {

	/**
	 * getById filters on this marker, so only rows saved by recordApp count as recently used.
	 */
	private static String RECENTLY_ID = "recently.used.app.id";

	public static void recordApp(AppModel appModel) {
		if (getById(appModel.getAppId()) != null) {
			// An existing entry only has its time refreshed through AppModel.updateAppModel, so no
			// second row is inserted for the same appId.
			AppModel.updateAppModel(appModel, System.currentTimeMillis());
		} else {
			// A new row is built and the caller's model is left untouched, so the passed object
			// never gets the recentlyId.
			AppModel model = new AppModel();
			model.setRecentlyLocalTime(System.currentTimeMillis());
			model.setAppType(appModel.getAppType());
			model.setAppUrl(appModel.getAppUrl());
			model.setFrameworkType(appModel.getFrameworkType());
			model.setActionSheetType(appModel.getActionSheetType());
			model.setAppCode(appModel.getAppCode());
			model.setAppId(appModel.getAppId());
			model.setFrameworkKey(appModel.getFrameworkKey());
			model.setAppName(appModel.getAppName());
			model.setSmallIcon(appModel.getSmallIcon());
			model.setRecentlyId(RECENTLY_ID);
			model.setSimpleName(appModel.getSimpleName());
			model.setLastRankNum(appModel.getLastRankNum());
			model.setIsLimitTerminalVersion(appModel.getIsLimitTerminalVersion());
			model.setIsLimitRank(appModel.getIsLimitRank());
			model.setIsLimitProperty(appModel.getIsLimitProperty());
			model.save();

			Log.i("recently", model.getActionSheetType() + "--" + model.getLastRankNum());
		}

		// The broadcast goes out on both paths, so listeners refresh after an update as well as
		// after an insert.
		Intent intent = new Intent(CommonStatic.ACTION_RECENTLY_APP);
		BingoApplication.getInstance().sendBroadcast(intent);
	}

	public static AppModel getById(String appId){
		return new Select().from(AppModel.class).where("recentlyId=? and appId=?", RECENTLY_ID, appId).executeSingle();
	}
}
