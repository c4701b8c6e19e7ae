/*
 * Talks to the message center: one call fetches the service list, another posts an account id,
 * device id and the current coordinates to msgCenter/readMsgsForNo. Both print any exception and
 * return null instead of throwing, so callers must check the result.
 */
package com.quaviro.sled.datasource;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息中心服务接口
 */
public class MsgCenterDS {
	
	/**获得服务列表
	 * @return
	 */
	public static JSONObject getServiceList(){
		String url = "/msgCenter/getServiceList";
		JSONObject retObj = null;
		try {
			String d = HttpRequestClient.doWebRequest(url, HttpRequest.HttpType.GET, null, null);
			retObj = new JSONObject(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retObj;
	}
	
	public static JSONObject readMsgsForNo(String imAccounId,String sequence){
		
		List<FormItem> formItemList = new ArrayList<FormItem>();
		formItemList.add(new StringFormItem("accountId", imAccounId));
		// Coordinates come from the static Location helper at call time, not from the caller.
		formItemList.add(new StringFormItem("latitude", Location.getLatitudeValue()));
		formItemList.add(new StringFormItem("longitude", Location.getLongitudeValue()));
		formItemList.add(new StringFormItem("deviceId", sequence));
		// The device type is always sent as the fixed text 1.
		formItemList.add(new StringFormItem("deviceType", "1"));
		String d = null;
		JSONObject retObj = null;
		try {
			// Goes through doRequestCore directly, with true as its first argument, instead of
			// doWebRequest like the other calls here.
			d = HttpRequestClient.doRequestCore(true, "msgCenter/readMsgsForNo", HttpRequest.HttpType.FORM, formItemList, null);
			retObj = new JSONObject(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retObj;
	}
}
