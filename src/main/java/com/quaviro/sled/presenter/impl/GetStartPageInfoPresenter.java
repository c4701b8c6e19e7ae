/*
 * Fetches start-page entries on a GetStartPageInfoThread and replaces the stored
 * StartPageInfoModel rows with them. It then saves versionNum under interfaceCode through
 * SharedPrefManager. A null data array leaves both the rows and the version untouched, and the
 * error callback does nothing.
 */
package com.quaviro.sled.presenter.impl;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.StartPageInfoModel;
import com.quaviro.sled.presenter.ISynDataPresenter;
import com.quaviro.sled.thread.GetStartPageInfoThread;
import com.quaviro.sled.util.SharedPrefManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *description:获取启动页信息
 *
 */
public class GetStartPageInfoPresenter implements ISynDataPresenter {

	@Override
	public void invoke(String interfaceCode, int versionNum) {
		final String interCode=interfaceCode;
		new GetStartPageInfoThread(){
			@Override
			public void success(JSONArray data, String message) {
				if(data != null){
					try {
						// The clear runs before the loop. If a JSONException hits partway through,
						// only the entries saved before it remain. The version is still written
						// afterwards, because the catch does not return.
						StartPageInfoModel.clear();
						for (int i = 0; i < data.length(); i++) {
							JSONObject json = (JSONObject) data.get(i);
							StartPageInfoModel startPageInfoModel = new StartPageInfoModel();
							startPageInfoModel.setName(json.getString("name"));
							startPageInfoModel.setTerminalType(json.getString("terminalType"));
							startPageInfoModel.setStartTime(json.getString("startTime"));
							startPageInfoModel.setEndTime(json.getString("endTime"));
							startPageInfoModel.setDescription(json.getString("description"));
							startPageInfoModel.setContinueTime(json.getString("continueTime"));
							startPageInfoModel.setClickUrl(json.getString("clickUrl"));
							startPageInfoModel.setBackPicture(json.getString("backPicture"));
							startPageInfoModel.setTemplate(json.getString("template"));
							startPageInfoModel.save();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveDataVersionByKey(interCode, versionNum);
				}
			
			}
			
			@Override
			public void error(String errorStr) {
				
			}
		}.start();
	}

}
