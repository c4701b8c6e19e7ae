/*
 * Contract for the user's frequently used apps: reading them, including from a remote list, saving
 * and deleting entries against a config URL, and closing the worker thread. Every method returns
 * void, so results go into caller-supplied containers or elsewhere.
 */
package com.quaviro.sled.presenter;

import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.MyFavouriteModel;

import java.util.List;

/**
 * 我的常用的接口
 */
public interface IMyFavoriteAppPresenter {
	/**
	 * 我的常用远程应用。
	 */
	public void getMyApp();
	
	
	public void getAllAppsByMyFavourite(List<AppModel> appModelContainer, boolean isReresh, String configUrl);
	
	public void saveMyFavoriteApp(AppModel appModel, String configUrl, String myFavouriteAppIds);
	
	/**
	 * 获取常用应用远程列表。
	 */
	public void getMyAppRemote(List<MyFavouriteModel> listContainer, boolean isReresh, String configUrl);
	
	
	public void deleteMyFavouriteApp(String myFavouriteAppId, String configUrl);
	
	/**
	 * 关闭线程
	 */
	public void closeThread();
	
}
