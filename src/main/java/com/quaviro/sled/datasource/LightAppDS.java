/*
 * Groups the light-app calls: favourites for the current user, apps by category, category lists,
 * hot apps, and adding or removing a favourite. URL templates are static constants, some with %s
 * slots filled by String.format and a terminal type fixed when the class is loaded. Every method
 * returns the reply string unparsed and lets request exceptions propagate.
 */
package com.quaviro.sled.datasource;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;

import java.util.ArrayList;
import java.util.List;

/**
 * M轻应用接口
 *
 */
public class LightAppDS {
	private static final String GETMYFAVORITEAPPDEF = "myFavourite/getMyFavouriteAppDef";
	private static final String GETMYFAVORITEAPP = "myFavourite/getMyFavouriteApp";
	/**
	 * The terminal type is read from CommonStatic once, at class initialisation, and built into
	 * the template, so only categoryId and areaId vary per call.
	 */
	private static final String GETALLAPPSBYCATEGORYID = "app/getAllAppsByCategoryId?categoryId=%s&areaId=%s&terminalType="+CommonStatic.getTerminalType();
	private static final String GETAPPBYCATEGORYID = "app/getAppByCategoryId?categoryId=%s";
	private static final String HOT_APP = "app/getHotApp";
	
	private static final String INSECURITYGETMYFAVORITEAPPDEF = GETMYFAVORITEAPPDEF ;
	/**
	 * 获得收藏应用
	 * 
	 * @return
	 * @throws Exception
	 */
	public static String getMyFavoriteAppThread() throws Exception {
		String d = "";
		// A logged-in user gets their own favourites; otherwise INSECURITYGETMYFAVORITEAPPDEF is
		// requested, which holds the same path as GETMYFAVORITEAPPDEF.
		if (AuthManager.isLogin()) {
			d = HttpRequestClient.doWebRequest(GETMYFAVORITEAPP);
		}else {
			d = HttpRequestClient.doWebRequest(INSECURITYGETMYFAVORITEAPPDEF);
		}
		return d;
	}
	/**
	 * 按分类获取全部应用
	 * 
	 * @return
	 * @throws Exception
	 */
	public static String getAllAppsByCategoryId(String categoryId,String areaId) throws Exception{
		// Arguments fill the slots in order, e.g. categoryId 12 and areaId 3 give
		// app/getAllAppsByCategoryId?categoryId=12&areaId=3&terminalType= followed by the terminal
		// type; a null argument is written as the text null.
		String url = String.format(GETALLAPPSBYCATEGORYID, categoryId,areaId);
		String d = HttpRequestClient.doWebRequest(url);
		return d;
	}
	
	/**获取轻应用分类
	 * @return
	 * @throws Exception
	 */
	public static String getAllAppsByTopId(String topId,String areaId) throws Exception{
		// Despite the method name, this requests the child categories of topId within areaId,
		// using the template declared below.
		String url = String.format(GETBIGCATEGORYID,topId,areaId);
		String d = HttpRequestClient.doWebRequest(url);
		return d;
	}
	
	/**
	 * Declared after its first textual use, but as a static field it is set during class
	 * initialisation, before any static method of this class can run.
	 */
	private static final String GETBIGCATEGORYID = "app/getCategory?parentCategoryId=%s&areaId=%s&terminalType="+CommonStatic.getTerminalType();

	/**获得轻应用列表
	 * @return
	 * @throws Exception
	 */
	public static String getAppByCategoryId(String categoryId) throws Exception{
		String url = String.format(GETAPPBYCATEGORYID,categoryId);
		String d = HttpRequestClient.doWebRequest(url);
		return d;
	}
	
	/**获取热应用
	 * @return
	 * @throws Exception
	 */
	public static String getHotApp() throws Exception{
		String url = HOT_APP;
		String d = HttpRequestClient.doWebRequest(url);
		return d;
	}
	
	private static final String USERINFOGETMYFAVORITEAPP = GETMYFAVORITEAPP;
	/**
	 * 按分类获取全部应用及收藏状态
	 */
	public static String getAllAppsByMyFavourite(String categoryId) throws Exception{
		String url = String.format("myFavourite/getAllAppsByMyFavourite?categoryId=%s",categoryId);
		String d = HttpRequestClient.doWebRequest(url);
		return d;
	}
	
	private static final String SAVEMYFAVOURITEAPP = "myFavourite/saveMyFavouriteApp";
	private static final String DELETEMYFAVOURITEAPP = "myFavourite/deleteMyFavouriteApp";

	/**
	 * 保存我的收藏应用
	 * @param remark
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	public static String saveMyFavoriteApp(String remark,String appId) throws Exception{
		String url = SAVEMYFAVOURITEAPP;
		List<FormItem> params = new ArrayList<FormItem>();
		params.add(new StringFormItem("remark",remark));
		params.add(new StringFormItem("appId",appId));
		String d = HttpRequestClient.doWebRequest(url, HttpRequest.HttpType.FORM, params, null);
		return d;
	}
	/**
	 * 删除我的收藏应用
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	public static String deleteMyFavouriteApp(String appId,String userId) throws Exception{
		List<FormItem> params = new ArrayList<FormItem>();
		params.add(new StringFormItem("appId",appId));
		params.add(new StringFormItem("userId",userId));
		String url = DELETEMYFAVOURITEAPP;
		// Removal identifies the favourite by appId together with the userId the caller supplies,
		// both sent as form fields rather than in the URL.
		String d = HttpRequestClient.doWebRequest(url,HttpRequest.HttpType.FORM,params,null);
		return d;
	}
}
