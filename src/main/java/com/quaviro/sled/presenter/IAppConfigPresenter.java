/*
 * Contract that looks up the configuration model for an app by its id.
 */
package com.quaviro.sled.presenter;

import com.quaviro.sled.model.AppConfigModel;

/**
 * 应用信息设置
 * 
 *
 */
public interface IAppConfigPresenter {

	
	public AppConfigModel getAppConfigModel(String appId);
	
}
