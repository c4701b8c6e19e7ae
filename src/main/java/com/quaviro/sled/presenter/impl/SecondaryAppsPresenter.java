/*
 * Loads the apps of one top category in one area and sorts them into tab groups for the screen.
 * getLightAppByGroup serves the AppCachModel cache when it has rows and no refresh is asked for.
 * Otherwise LightAppThread fetches the apps on its own thread, the cache for that category and
 * area is replaced, and the apps are grouped into the caller's listContainer before the handler is
 * told. stopGetDate silences later reports, but the cache is still rewritten. location and
 * searchBar open the city picker and the app search screen.
 */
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

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps of a category's sub-categories, one group (tab) per sub-category. Handler codes: 3 the
 * cached groups, 1 the server's, 0 a failed load.
 */
public class SecondaryAppsPresenter extends CommonPresenter implements ISecondaryAppPresenter {

	/** Set when the screen closes: a load still running then reports nothing. */
	private volatile boolean stopped = false;

	public SecondaryAppsPresenter(Context context, Handler myHandler) {
		super(context, myHandler);
	}

	@Override
	public void getLightAppByGroup(final List<AffairsProfileModel> listContainer, final String areaID,
			final String categoryID, boolean isReresh) {
		// The cache is read even on a refresh but is only used when isReresh is false and it holds
		// at least one row. An empty cache therefore always falls through to the server.
		List<AppCachModel> cach = AppCachModel.getTopCategoryList(categoryID, areaID);
		if (!isReresh && cach.size() > 0) {
			// group fills listContainer in place, so the screen's list already holds the groups by
			// the time message 3 arrives.
			group(listContainer, cach);
			sendMsg(3);
			return;
		}
		new LightAppThread(categoryID, areaID) {
			@Override
			public void success(List<AppCachModel> data) {
				// The cache of this category and area is replaced by the server's apps.
				AppCachModel.deleteDataByAreaIdAndTopCategoryId(categoryID, areaID);
				// Each app is stamped with the area and top category before save(), because those
				// are the keys getTopCategoryList reads the cache back by.
				for (AppCachModel app : data) {
					app.setAreaId(areaID);
					app.setTopCategoryId(categoryID);
					app.save();
				}
				// The saving above runs even after stopGetDate, so a later visit finds the fresh
				// cache; only the screen update is skipped.
				if (!stopped) {
					group(listContainer, data);
					sendMsg(1);
				}
			}

			@Override
			public void error(Exception e) {
				if (!stopped) {
					sendMsg(0);
				}
			}
		}.start();
	}

	/**
	 * Nothing here resets the flag, so once it is set this presenter instance never reports a load
	 * again.
	 */
	public void stopGetDate() {
		stopped = true;
	}

	/** One group per categoryId, in the order the categories first appear, titled by the category's name. */
	private void group(List<AffairsProfileModel> listContainer, List<AppCachModel> apps) {
		// LinkedHashMap keeps insertion order. Example: apps in categories B, A, B give group B
		// with two apps, then group A with one.
		Map<String, AffairsProfileModel> groups = new LinkedHashMap<String, AffairsProfileModel>();
		for (AppCachModel app : apps) {
			AffairsProfileModel group = groups.get(app.getCategoryId());
			if (group == null) {
				group = new AffairsProfileModel();
				group.setTitle(app.getCategoryName());
				groups.put(app.getCategoryId(), group);
			}
			group.getData().add(app);
		}
		// Clearing and refilling the caller's list, rather than handing back a new one, lets
		// whatever holds that list reference see the new groups.
		listContainer.clear();
		listContainer.addAll(groups.values());
	}

	@Override
	public void location() {
		Intent intent = new Intent(getContext(), JmtCityListActivity.class);
		Bundle bundle = new Bundle();
		// Sends the currently selected area as the Serializable extra MODEL, with ISNEEDPROVINCE
		// set to true.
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

	private void sendMsg(int status) {
		// Carries only what. The groups reach the screen through listContainer, not inside the
		// message.
		Message msg = new Message();
		msg.what = status;
		sendMessage(msg);
	}
}
