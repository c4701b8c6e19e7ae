/*
 * Opens the URL stored in the app config entry for a code, titled with the given name. A stored
 * non-empty value is used straight away. Otherwise an AppConfigThread refreshes the config and the
 * lookup is repeated. A "开发中！" toast is shown when the entry is still absent or its value is
 * empty. openApp wraps the URL in an AppModel with framework type 1 and hands it to
 * AppUtil.startAppCore with this presenter's context.
 */
package com.quaviro.sled.presenter.impl;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.model.AppConfigModel;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.presenter.CommonPresenter;
import com.quaviro.sled.presenter.ICommonWebviewPresenter;
import com.quaviro.sled.thread.AppConfigThread;

import org.json.JSONArray;

public class CommonWebviewPresenter extends CommonPresenter implements ICommonWebviewPresenter {

	public CommonWebviewPresenter(Context context, Handler myHandler) {
		super(context, myHandler);
	}

	/**
	 * Needs no handler, as nothing in this class calls sendMessage.
	 */
	public CommonWebviewPresenter(Context context) {
		super(context);
	}

	@Override
	public void openCommonWebview(String name, String code) {
		AppConfigModel cfg = AppConfigModel.getConfigByCode(code);
		if (cfg != null && !TextUtils.isEmpty(cfg.getValue())) {
			openApp(cfg.getValue(), name);
		} else {
			getRemote(name, code);
		}
	}
	
	private void getRemote(final String titleName, final String appCode) {
		AppConfigThread thread = new AppConfigThread() {
			@Override
			public void success(JSONArray data, String message) {
				super.success(data, message);
				// Read again after super.success has run, so any config stored by the base
				// handling is seen.
				AppConfigModel cfg = AppConfigModel.getConfigByCode(appCode);
				if (cfg != null) {
					String appUrl = cfg.getValue();
					if (TextUtils.isEmpty(appUrl)) {
						// The toast goes through BingoApplication.postToast, not Toast directly,
						// because this callback runs on the worker.
						BingoApplication.getInstance().postToast("开发中！", Toast.LENGTH_SHORT);
					} else {
						openApp(appUrl, titleName);
					}
				} else {
					BingoApplication.getInstance().postToast("开发中！", Toast.LENGTH_SHORT);
				}
			}
		};
		thread.start();
	}
	
	private void openApp(String url, String titleName) {
		AppModel app = new AppModel();
		app.setFrameworkType(1);
		app.setAppUrl(url);
		app.setAppName(titleName);
		AppUtil.startAppCore(getContext(), app, null);
	}
}
