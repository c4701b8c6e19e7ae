/*
 * Opens an installed or remote web app in BingoTouchActivity. execute resolves the start page to a
 * URL and packs the AppModel fields and the stored access token into the intent. It then starts
 * the activity from BingoApplication.currentActivity without the default animation. Set the start
 * page, debug flag and params before calling execute.
 */
package com.quaviro.sled;

import android.content.Intent;
import android.text.TextUtils;

import bingo.touch.link.BingoTouchActivity;
import bingo.touch.link.R;

import com.quaviro.BingoApplication;
import com.quaviro.http.HttpRequest;
import com.quaviro.reslib.utils.Log;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.util.PathUtil;

import java.util.HashMap;

public class BTExecuter {
	protected AppModel appModel;
	protected String startPage;
	protected boolean isDebug;
	/**
	 * Passed whole as the "extraParams" extra. Because HashMap is Serializable, the receiving
	 * activity gets a copy.
	 */
	protected HashMap<String, String> param = new HashMap<String, String>();

	public BTExecuter(AppModel appModel) {
		this.appModel = appModel;
	}

	public void execute() {
		// The default is written back into the field, so later calls and getStartPage see the app
		// URL too.
		if(TextUtils.isEmpty(startPage))
			startPage = appModel.getAppUrl();
		String startUrl = startPage;
		if(!startUrl.startsWith("file://") && !HttpRequest.isStartWithHTTP(startUrl))
			startUrl = "file://" + PathUtil.combine(BTInstaller.getAppDir(appModel).getAbsolutePath(), startPage);
		
		// BingoApplication.currentActivity serves as both the context and the launcher, so it must
		// be non-null when execute runs.
		Intent intent = new Intent(BingoApplication.currentActivity, BingoTouchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);//设置不要动画
		Log.d("web 的url=="+startUrl);
		intent.putExtra("startUrl", startUrl);
		intent.putExtra("appName", appModel.getAppName());
		intent.putExtra("appCode", appModel.getAppCode());
		intent.putExtra("flag", appModel.getAppFlag());
		// This reads the token from shared preferences at launch time, so a token refreshed later
		// does not reach an activity that is already open.
		intent.putExtra("accessToken",SharedPrefManager.getInstance(BingoApplication.getInstance()).getAccessToken().token);
		intent.putExtra("IsDebugMode", isDebug);
		intent.putExtra("extraParams", param);
		intent.putExtra("appId", appModel.getAppId());
		intent.putExtra("actionSheetType",appModel.getActionSheetType());
		BingoApplication.currentActivity.startActivity(intent);
		// Replaces the suppressed default animation with a slide-left transition. This must follow
		// startActivity to take effect.
		BingoApplication.currentActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public String getStartPage() {
		return startPage;
	}

	public void setStartPage(String startPage) {
		this.startPage = startPage;
	}

	public boolean isDebug() {
		return isDebug;
	}

	public void setIsDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public HashMap<String, String> getParam() {
		return param;
	}

	public void setParam(HashMap<String, String> param) {
		this.param = param;
	}
	
}
