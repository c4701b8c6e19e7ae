/*
 * Runs the start-up data sync. SysInterfaceThread fetches the interface config on its own thread,
 * and success walks the returned list. For each known interfaceCode whose versionNum is above the
 * version SharedPrefManager holds for that code, a new instance of the matching ISynDataPresenter
 * is created by reflection and invoked with the code and the new version. Unknown codes and
 * up-to-date versions are skipped.
 */
package com.quaviro.sled.presenter.impl;

import android.content.Context;

import com.quaviro.sled.presenter.ISynDataPresenter;
import com.quaviro.sled.presenter.ISysInterfacePresenter;
import com.quaviro.sled.thread.SysInterfaceThread;
import com.quaviro.sled.util.SharedPrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Start-up data sync: sys/getSysInterfaceConfig lists each interface with its data version
 * ({"interfaceCode", "versionNum"}); an interface whose version is newer than the one stored
 * under its code is fetched again by its presenter, which stores the new version once done.
 */
public class SysInterfacePresenter implements ISysInterfacePresenter {

	/**
	 * Maps each interfaceCode to the class that fetches that data again. A code missing here is
	 * never synced. Every class needs a public no-argument constructor, because newInstance calls
	 * it.
	 */
	private static final Map<String, Class<? extends ISynDataPresenter>> PRESENTERS = new HashMap<String, Class<? extends ISynDataPresenter>>();
	static {
		PRESENTERS.put("AREA", AreaPresenter.class);
		PRESENTERS.put("APPCONFIG", AppConfigPresenter.class);
		PRESENTERS.put("APPUPDATE", AppUpdateInfoPresenter.class);
		PRESENTERS.put("STARTPAGE", GetStartPageInfoPresenter.class);
		PRESENTERS.put("DICT", DictPresenter.class);
		PRESENTERS.put("CARD", CardPresenter.class);
		PRESENTERS.put("BINDLIST", BindListPresenter.class);
		PRESENTERS.put("RECOMMENDAPP", RecommendAppPresenter.class);
	}

	private Context context;

	public SysInterfacePresenter(Context context) {
		this.context = context;
	}

	@Override
	public void load() {
		new SysInterfaceThread() {
			@Override
			public void success(String data) {
				try {
					JSONObject json = new JSONObject(data);
					// A code other than 1, or dataIsNull true, means there is no list to walk. If
					// either key is missing, getInt or getBoolean throws and control lands in the
					// catch.
					if (json.getInt("code") != 1 || json.getBoolean("dataIsNull"))
						return;
					JSONArray list = json.getJSONArray("data");
					SharedPrefManager prefs = SharedPrefManager.getInstance(context);
					for (int i = 0; i < list.length(); i++) {
						String code = list.getJSONObject(i).getString("interfaceCode");
						int versionNum = list.getJSONObject(i).getInt("versionNum");
						Class<? extends ISynDataPresenter> presenter = PRESENTERS.get(code);
						// Example: a stored version 3 and a server version 4 trigger invoke; 4
						// against 4 does not.
						if (presenter != null && versionNum > prefs.getDataVersionByKey(code)) {
							presenter.newInstance().invoke(code, versionNum);
						}
					}
				} catch (Exception e) {
					// The try wraps the whole loop, so one malformed entry or failed instantiation
					// abandons every entry after it; the error is only printed.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
