package com.quaviro.sled.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quaviro.sled.activity.JmtAppSearchListActivity;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AffairsProfileModel;
import com.quaviro.sled.model.AppCachModel;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.presenter.CommonPresenter;
import com.quaviro.sled.presenter.ISecondaryAppPresenter;
import com.quaviro.sled.thread.LightAppThread;
import com.brivono.activity.JmtCityListActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apps of a second-level category, one group (tab) per sub-category. Messages to the handler:
 * 3 the cached groups are in the container (the caller then refreshes), 1 the server's groups
 * are in it, 0 the load failed. After stopGetDate nothing more is sent.
 */
public class SecondaryAppsPresenter extends CommonPresenter implements ISecondaryAppPresenter {
	private volatile boolean stopped;

	public SecondaryAppsPresenter(Context context, Handler myHandler) {
		super(context, myHandler);
	}

	@Override
	public void getLightAppByGroup(final List<AffairsProfileModel> listContainer, final String areaID,
			final String categoryID, boolean isReresh) {
		List<AppCachModel> cach = AppCachModel.getTopCategoryList(categoryID, areaID);
		if (!isReresh && cach.size() > 0) {
			group(listContainer, cach);
			sendMsg(3);
			return;
		}
		new LightAppThread(categoryID, areaID) {
			@Override
			public void success(List<AppCachModel> data) {
				AppCachModel.deleteDataByAreaIdAndTopCategoryId(categoryID, areaID);
				for (AppCachModel app : data) {
					app.setAreaId(areaID);
					app.setTopCategoryId(categoryID);
					app.save();
				}
				group(listContainer, data);
				sendMsg(1);
			}

			@Override
			public void error(Exception e) {
				sendMsg(0);
			}
		}.start();
	}

	/** Consecutive apps of one sub-category form one group, titled with its name. */
	private void group(List<AffairsProfileModel> listContainer, List<AppCachModel> apps) {
		listContainer.clear();
		AffairsProfileModel profile = null;
		for (AppCachModel app : apps) {
			if (profile == null || !String.valueOf(app.getCategoryName()).equals(profile.getTitle())) {
				profile = new AffairsProfileModel();
				try {
					profile.loadFromJSONObject(new JSONObject().put("title", app.getCategoryName()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listContainer.add(profile);
			}
			profile.getData().add(app);
		}
	}

	public void stopGetDate() {
		stopped = true;
	}

	private void sendMsg(int status) {
		if (stopped)
			return;
		Message msg = new Message();
		msg.what = status;
		sendMessage(msg);
	}

	@Override
	public void location() {
		Intent intent = new Intent(getContext(), JmtCityListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("ISNEEDPROVINCE", true);
		bundle.putSerializable("MODEL", Location.getSelectArea());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void searchBar() {
		startActivity(new Intent(getContext(), JmtAppSearchListActivity.class));
	}

	@Override
	public AreaModel getCurrentAreaModel() {
		return Location.getSelectArea();
	}
}
