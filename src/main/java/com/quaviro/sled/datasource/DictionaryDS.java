/*
 * Retrieves data dictionary entries from the server by dictionary code.
 */
package com.quaviro.sled.datasource;

import com.quaviro.http.HttpRequest;
import com.quaviro.sled.httpclient.HttpRequestClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 数据字典获取
 */
public class DictionaryDS {
	private static String GET_DICTIONARY_ITEMS_URL = "dict/getDictItems?dictCodes=";
	private static String GET_DICTIONARY_ITEM_URL = "dict/getDictItem?dictCode=";
	/**
	 * Appends the codes directly to the query and returns the data array, or null when dataIsNull
	 * is true. Errors propagate to the caller.
	 */
	public static JSONArray getDictItems(String params)throws Exception{
        String response = HttpRequestClient.doWebRequest(GET_DICTIONARY_ITEMS_URL + params, HttpRequest.HttpType.GET, null, null);
        JSONObject jsonRes = new JSONObject(response);
        JSONArray array = null;
		if (!jsonRes.getBoolean("dataIsNull")) {
			array = jsonRes.getJSONArray("data");
		}
        return array;
    }
	
	/**
	 * Returns the raw response for a single dictionary code without parsing it.
	 */
	public static String getDictItem(String param)throws Exception{
        String response = HttpRequestClient.doWebRequest(GET_DICTIONARY_ITEM_URL + param, HttpRequest.HttpType.GET, null, null);
        return response;
	}
}
