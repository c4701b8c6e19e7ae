/*
 * Posts the device's push client id (cid, read from push info kept in shared preferences) to the
 * message-center bind and unbind endpoints and returns the raw response text. Exceptions from the
 * lookup or the request propagate to the caller.
 */
package com.quaviro.sled.service;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.melvirex.common.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class UserBindMessageDS {
	
	private static final String BIND_USER_ID_UTL = "/msgCenter/bindUserId";
	private static final String UNBIND_USER_ID_URL = "/msgCenter/unbindUserId";
	
	public static String bindUserId() throws Exception
	{
		List<FormItem> params = new ArrayList<FormItem>();
		String cid = SharedPreferencesUtil.getJPushInfo(JMTApplication.getInstance()).getCid();
		params.add(new StringFormItem("cid", cid));
		String response = HttpRequestClient.doWebRequest(BIND_USER_ID_UTL, HttpRequest.HttpType.POST, params, null);
		return response;
	}
	
	/**
	 * Unlike bind, which sends only cid, unbind names the user explicitly and sends userId before
	 * cid in the form.
	 */
	public static String unbindUserId(String userID) throws Exception
	{
		List<FormItem> params = new ArrayList<FormItem>();
		params.add(new StringFormItem("userId", userID));
		String cid = SharedPreferencesUtil.getJPushInfo(JMTApplication.getInstance()).getCid();
		params.add(new StringFormItem("cid", cid));
		String response = HttpRequestClient.doWebRequest(UNBIND_USER_ID_URL, HttpRequest.HttpType.POST, params, null);
		return response;
	}

}
