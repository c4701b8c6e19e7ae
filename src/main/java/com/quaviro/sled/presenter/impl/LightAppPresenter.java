/*
 * Supplies light-app lists to the UI by filling caller-owned lists and then sending a bare status
 * code through sendMsg. The codes are 1 after a load, 0 on error, 3 when the grouped or
 * top-category lists came from the cache, and 2 when a remote fetch returned nothing. Each getter
 * first reads the local cache and starts a Thread or LightAppThread only on refresh or an empty
 * cache. Remote lists are filled on the worker thread before the status is sent.
 */
package com.quaviro.sled.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quaviro.http.HttpRequest;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.activity.JmtAppSearchListActivity;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AppCachModel;
import com.quaviro.sled.model.AppCategoryCachModel;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.presenter.CommonPresenter;
import com.quaviro.sled.presenter.ILightAppPresenter;
import com.quaviro.sled.thread.LightAppThread;
import com.quaviro.sled.util.SharedPrefManager;
import com.brivono.activity.JmtCityListActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightAppPresenter extends CommonPresenter implements
		ILightAppPresenter {

	public LightAppPresenter(Context context, Handler myHandler) {
		super(context, myHandler);
	}

	@Override
	public void getHotAppModels(List<AppModel> hotAppModelsList, String areaId,
			boolean isRefresh) {

		// The list is emptied before either path runs. On a remote load it stays empty until the
		// worker thread adds to it.
		hotAppModelsList.clear();
		//查找缓存
		String str = SharedPrefManager.getInstance(
				JMTApplication.getInstance()).getHotApp();

		if (isRefresh || str==null||TextUtils.isEmpty(str)) {
			//远程请求
			loadRemoteHotApp(hotAppModelsList, areaId);
		} else {
			try {
				// The cache holds the JSON array text that loadRemoteHotApp saved. A parse error
				// sends 0 and may leave the list partly filled.
				JSONArray array = new JSONArray(str);
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject appJson = array.getJSONObject(i);
					AppModel app = new AppModel();
					app.loadFromJSONObject(appJson);
					hotAppModelsList.add(app);
				}
				sendMsg(1);
			} catch (JSONException e) {
				e.printStackTrace();
				sendMsg(0);
			}

		}

	}


	/**
	 * 描述：从远程服务器获取最热应用
	 * @param hotAppModelsList 最热应用集合
	 * @param areaId  区域ID
	 */
	private void loadRemoteHotApp(final List<AppModel> hotAppModelsList, final String areaId) {
		new Thread() {
			@Override
			public void run() {
				try {
					// areaId is appended to the query string as is, with no URL encoding.
					String urlApp = "app/getHotApp?areaId=" + areaId;
					
					String responseAppText = HttpRequestClient
							.doWebRequest(urlApp, HttpRequest.HttpType.GET, null, null);
					JSONObject json = new JSONObject(responseAppText);
					// The reply must be an object with a boolean dataIsNull and, when that is
					// false, an array under "data". A missing key or non-JSON text throws, which
					// ends in sendMsg(0).
					if (!json.getBoolean("dataIsNull")) {
						JSONArray array = json.getJSONArray("data");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							AppModel appModelTemp = new AppModel();
							JSONObject jsonObject = array.getJSONObject(i);
							appModelTemp.loadFromJSONObject(jsonObject);
							// Only this remote path sets action sheet type 1. The cache stores the
							// server's raw array, so apps rebuilt from it in getHotAppModels are
							// not given this value.
							appModelTemp.setActionSheetType(1);
							hotAppModelsList.add(appModelTemp);
						}
						//缓存最热应用数据
						SharedPrefManager.getInstance(
								JMTApplication.getInstance()).saveHotApp(
								array.toString());
					} else {
						sendMsg(0);
						//清空缓存
					    SharedPrefManager.getInstance(
									JMTApplication.getInstance()).saveHotApp(
									null);
					}
					sendMsg(1);
				} catch (Exception e) {
					e.printStackTrace();
					sendMsg(0);
				}
			}
		}.start();
	}

	@Override
	public void getRecentlyAppModels(List<AppCachModel> recentlyAppModelsList,
			String RECENTLY_ID, String areaId, boolean isRefresh) {
		recentlyAppModelsList.clear();
		// Recent apps come only from the local cache for RECENTLY_ID. Status 1 is sent only when
		// the cache has at least one entry.
		List<AppCachModel> appModels = AppModel.getRecentlyApp(RECENTLY_ID);
		if (appModels.size() != 0) {
			recentlyAppModelsList.addAll(appModels);
			sendMsg(1);
		}
	}


	@Override
	public boolean checkAppLimit(String appId) {

		return false;
	}

	/**
	 * 根据地区和应用分类查找分组
	 * @param listContainer  应用花名册
	 * @param areaID  地区ID
	 * @param categoryID  分类ID
	 * @param isRefresh  是否强制刷新
	 */
	@Override
	public void getLightAppGroup(List<AppCachModel> listContainer,
			final String areaID, final String categoryID, final boolean isRefresh) {

		List<AppCachModel> list = AppCachModel.getTopCategoryList(categoryID, areaID);
		
		if (isRefresh || list.size() == 0 ) {
			 new LightAppThread(categoryID, areaID ) {
				@Override
				public void success(List<AppCachModel> data) {
					super.success(data);
					// The caller's list is cleared only once data arrives, so it keeps its old
					// content during the fetch and after an error.
					listContainer.clear();
					//删除缓存
					AppCachModel.deleteDataByAreaIdAndTopCategoryId(categoryID, areaID);
					
					for(int i = 0, len=data.size();i < len;i++) {
						AppCachModel app = data.get(i);
						
						AppCachModel appCachModel = new AppCachModel();
						try {
							// Each fetched item is copied into a fresh AppCachModel through its
							// JSON form, so the copy can be stamped with the area and top category
							// and then saved. An item whose JSON fails is neither saved nor
							// listed.
							appCachModel.loadFromJSONObject(app.toJsonObject());
							appCachModel.setAreaId(areaID);
							appCachModel.setTopCategoryId(categoryID);
							appCachModel.save();
							listContainer.add(appCachModel);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				
					sendMsg( 1);
				}
				
				@Override
				public void error(Exception e) {
					super.error(e);
					sendMsg(0);
				}
			 }.start();
		} else {
			listContainer.clear();
			listContainer.addAll(list);
			
			sendMsg(3);
		}
	}

	/**
	 * 取缓存数据后对应用花名册进行分层处理后返回应用花名册给UI处理
	 * @param listContainer  应用花名册
	 * @param areaID  地区ID
	 * @param categoryID  分类ID
	 * @param isRefresh  是否强制刷新
	 */
	@Override
	public void getLightAppByGroup(List<List<AppCachModel>> listContainer,
			final String areaID, final String categoryID, final boolean isRefresh) {

		if(listContainer == null){
			listContainer = new ArrayList<List<AppCachModel>>();
		}
		listContainer.clear();
		List<AppCategoryCachModel> categoryList = getCategoryCach( areaID, categoryID);
		
		// The cache is used only when not refreshing and at least one category group is stored.
		// Each group's apps are then read and split by extractLightApp.
		if(!isRefresh && categoryList.size()  > 0) {
			for(AppCategoryCachModel cachModel : categoryList) {
				List<AppCachModel> lightAppList = getCachLightApp( areaID, cachModel.getAppCategoryId());
	
				extractLightApp(listContainer, lightAppList);
			}
			sendMsg(3);
		} else {
			getRemoteLightAppByGroup(listContainer, areaID, categoryID);
		}
		
	}

	@Override
	public void getLightApp(List<AppCachModel> list, String areaID,
			String categoryID, boolean isRefresh) {
		list.clear();
		List<AppCachModel> listCach = getCachLightTopApp(areaID, categoryID);
		if (isRefresh || listCach.size() == 0) {
			getRemoteLightApp(list, areaID, categoryID);
		} else {
			list.addAll(listCach);
			sendMsg( 1);
		}
	}

	/**
	 * 取应用花名册
	 * @param areaID
	 * @param categoryID
	 * @return
	 */
	public List<AppCachModel> getCachLightApp(String areaID, String categoryID) {
		List<AppCachModel> appCachModelList = AppCachModel.getList(categoryID, areaID);
		return appCachModelList;
	}
	
	public List<AppCachModel> getCachLightTopApp(String areaID, String categoryID) {
		List<AppCachModel> appCachModelList = AppCachModel.getTopCategoryList(categoryID, areaID);
		return appCachModelList;
	}

	@Override
	public void location() {
		Intent intent = new Intent(getContext(), JmtCityListActivity.class);
		Bundle bundle = new Bundle();
		// The city list receives a flag set to true and the currently selected area. The area must
		// be Serializable for putSerializable.
		bundle.putBoolean("ISNEEDPROVINCE", true);
		bundle.putSerializable("MODEL", Location.getSelectArea());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void searchBar() {
		Intent intent = new Intent(getContext(), JmtAppSearchListActivity.class);
		startActivity(intent);
	}

	@Override
	public AreaModel getCurrentAreaModel() {
		return Location.getSelectArea();
	}
	
	/**
	 * 按分类把连续的应用分组后加入容器
	 * @param listContainer
	 * @param lightAppList
	 */
	private void extractLightApp(List<List<AppCachModel>> listContainer, List<AppCachModel> lightAppList) {
		// The first app always opens a sublist because cachCategoryId starts as null, so listCach
		// is set before the first add.
		String cachCategoryId = null;
		List<AppCachModel> listCach = null;
		for(int i = 0, len = lightAppList.size();i < len;i++) {
			AppCachModel app = lightAppList.get(i);
			
			// A null category ID, or one that differs from the previous app's, starts a new
			// sublist. Only runs of adjacent apps with the same ID are merged: A, A, B, A gives
			// [[A, A], [B], [A]], and two adjacent null IDs give two sublists.
			if(app.getCategoryId() == null 
					|| !app.getCategoryId().equals(cachCategoryId)) {
				cachCategoryId = app.getCategoryId();
				listCach = new ArrayList<AppCachModel>();
				listContainer.add(listCach);
			}
			
			listCach.add(app);
		}
	}

	/**
	 * 获取分组缓存
	 * @param areaID
	 * @param categoryID
	 * @return
	 */
	private List<AppCategoryCachModel> getCategoryCach( String areaID,
			String categoryID) {

		return AppCategoryCachModel.getList(areaID, categoryID);
	}
	
	
	private void getRemoteLightAppByGroup(final List<List<AppCachModel>> listContainer,final String areaID, final String categoryID) {

		new LightAppThread(categoryID, areaID ) {
			@Override
			public void success(List<AppCachModel> data) {
				super.success(data);
				
				// 删除缓存
				AppCategoryCachModel.clearByAreaidAndTopAppCategoryId(areaID, categoryID);
				
				// Both clears come before the saving loop below, so they do not touch the rows it
				// writes.
				AppCachModel.deleteDataByAreaIdAndTopCategoryId(categoryID, areaID);
				
				for(int i = 0, len=data.size();i < len;i++) {
					AppCachModel app = data.get(i);
					
					AppCachModel appCachModel = new AppCachModel();
					// Every fetched app is saved before the de-duplication that follows, so the
					// cache keeps all of them even though data is trimmed next.
					try {
						appCachModel.loadFromJSONObject(app.toJsonObject());
						appCachModel.setAreaId(areaID);
						appCachModel.setTopCategoryId(categoryID);
						appCachModel.save();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
				// After this loop, data holds only the first app of each category ID, a null ID
				// included, in the original order. For example, A1, B1, A2, C1 becomes A1, B1, C1.
				List<String> listTemp = new ArrayList<String>();
				Iterator<AppCachModel> it = data.iterator();
				while(it.hasNext()) {
					AppCachModel a=it.next();  
			         String b=a.getCategoryId();
			         //同一分类只保留第一个应用
			         if(listTemp.contains(b)){  
			             it.remove();  
			                  
			         }  
			         else{  
			        	 listTemp.add(b);  
			         }
				}
				
				int categoryNo=0;
				String cachCategoryId = null;
				List<AppCachModel> listCach = null;
				// With one app per category ID left, each iteration opens a new group. It saves an
				// AppCategoryCachModel with orderNo "0", "1", "2" in turn and adds a sublist, so
				// A1, B1, C1 yields three groups.
				for(int i = 0, len=data.size();i < len;i++) {
					AppCachModel app = data.get(i);
					// The group's contents are read back from the cache by category and area after
					// the saves above; they do not come from data.
					List<AppCachModel> list = AppCachModel.getList(app.getCategoryId(), areaID);
					if(app.getCategoryId() == null 
							|| !app.getCategoryId().equals(cachCategoryId)) {
						
						cachCategoryId = app.getCategoryId();
						AppCategoryCachModel category = new AppCategoryCachModel();
						category.setAppCategoryId(cachCategoryId);
						category.setCategoryName(app.getCategoryName());
						category.setCategoryIcon(app.getCategoryIcon());
						category.setOrderNo(String.valueOf(categoryNo++));
						category.setAreaId(areaID);
						category.setTopAppCategoryId(categoryID);
						category.save();
						
						listCach = new ArrayList<AppCachModel>();
						listContainer.add(listCach);
					}
					
					listCach.addAll(list);
				}
				
				sendMsg( 1);
			}
			
			@Override
			public void error(Exception e) {
				super.error(e);
				sendMsg(0);
			}
		}.start();
	}
	
	/**
	 * Returns the strings in first-seen order with repeats dropped, using the result of the
	 * HashSet add as the test. For example, [a, b, a] gives [a, b].
	 */
	private List<String> removeDuplicate(List<String> list) {  
        Set<String> set = new HashSet<String>();  
        List<String> newList = new ArrayList<String>();  
        for (Iterator<String> iter = list.iterator(); iter.hasNext();) {  
            Object element = iter.next();  
            if (set.add((String) element))  
                newList.add((String) element);  
        }  
        return newList;   
    } 

	/**
	 * The Message carries only what and no bundle, so the status code is the whole result.
	 */
	private void sendMsg(int status) {
		Message msg = new Message();
		msg.what = status;
		sendMessage(msg);
	}

	private void getRemoteLightApp(final List<AppCachModel> list,final String areaID, final String categoryID) {
		new LightAppThread(categoryID, areaID ) {
			@Override
			public void success(List<AppCachModel> data) {
				// The caller's list is cleared and the category's cached apps are deleted only
				// when a reply arrives. An empty reply leaves both empty and sends 2 instead of 1.
				super.success(data);
				list.clear();
				// 删除分类的缓存应用数据
				AppCachModel
						.deleteDataByAreaIdAndTopCategoryId(categoryID,
								areaID);
				if (data.size() > 0) {
					for (AppCachModel app:data) {
						AppCachModel appCachModel = new AppCachModel();
						try {
							appCachModel.loadFromJSONObject(app
									.toJsonObject());
						} catch (JSONException e) {
					         e.printStackTrace();
						}
						appCachModel
						.setTopCategoryId(categoryID);
				        appCachModel.setAreaId(areaID);
				        appCachModel.save();
						list.add(app);
					}
				
					sendMsg( 1);
				} else {
					sendMsg( 2);
				}
			}
			
			@Override
			public void error(Exception e) {
				super.error(e);
				sendMsg(0);
			}
		}.start();
	}
}
