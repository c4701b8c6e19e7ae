/*
 * Fetches card types and their items from the server, saves them locally through the models' save
 * methods, and returns them; the class also posts bind and unbind requests. getCardByCode and
 * getCard switch to a data-list endpoint when the user is logged in. Every fetch logs and rethrows
 * failures and returns an empty list when dataIsNull is true. Before saving, getCardByCode clears
 * the stored data for one code and getCard clears all stored types, so the local rows follow the
 * latest response.
 */
package com.quaviro.sled.datasource;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.CardItemModel;
import com.quaviro.sled.model.CardTypeModel;
import com.quaviro.sled.model.MessageCodeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号绑定
 */
public class CardDS {
	
	private static String GET_CARDS_URL = "card/getCardList";
	private static String GET_CARDS_DATA_LIST = "card/getCardDataList";
	private static String GET_CARD_URL = "card/getCardListByCardCode?cardCode=%s";
	private static String GET_CARDS_DATA_LIST_URL = "card/getCardDataListByCardCode?cardCode=%s";
	private static String BING_CARD = "card/bind";
	private static String UNBING_CARD = "card/unbund";
	
	/**
	 * Unlike getCardByCode, this always uses the logged-out URL and saves items without clearing
	 * the existing rows for the code first.
	 */
	public static List<CardItemModel> getCardItemsByCode(String code) throws Exception{
		List<CardItemModel> list = new ArrayList<CardItemModel>();
	    String url = String.format(GET_CARD_URL, code);
		try {
			String str = HttpRequestClient.doWebRequest(url);
			 JSONObject json = new JSONObject(str);
			 // An empty result gives an empty list, not an error.
			 if(json.getBoolean("dataIsNull")){
				 return list;
			 }
				JSONObject jsonObject = json.getJSONObject("data");
		
				JSONArray itemsList = jsonObject.getJSONArray("itemsList");
				int ilen = itemsList.length();
				for (int ii = 0; ii < ilen; ii++) {
					JSONObject jsonItem = itemsList.getJSONObject(ii);
					CardItemModel item = new CardItemModel();
					item.loadFromJSONObject(jsonItem);
					item.setCardCode(code);
					item.setUserId(AuthManager.getLoginInfo().getUserId());
					item.save();
					list.add(item);
				}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
        return list;
    }
	
	/**
	 * Returns a list holding at most one card: the type object found under data. Its items are
	 * saved separately rather than added to the list.
	 */
	public static List<CardTypeModel> getCardByCode(String code) throws Exception{
		List<CardTypeModel> list = new ArrayList<CardTypeModel>();
	    String url = String.format(GET_CARD_URL, code);
		try {
			if(AuthManager.isLogin()){
				url = String.format(GET_CARDS_DATA_LIST_URL, code);
			}
			String str = HttpRequestClient.doWebRequest(url);
			 JSONObject json = new JSONObject(str);
			 if(json.getBoolean("dataIsNull")){
				 return list;
			 }
					JSONObject jsonObject = json.getJSONObject("data");
					// Stored rows for this code are removed only once a data object is present. A
					// failed request or an empty result therefore leaves them in place.
					CardTypeModel.clearByCode(code);
					CardTypeModel card = new CardTypeModel();
					card.loadFromJSONObject(jsonObject);
					card.save();
					JSONArray itemsList = jsonObject.getJSONArray("itemsList");
					CardItemModel.clearByCode(code);
					int ilen = itemsList.length();
					for (int ii = 0; ii < ilen; ii++) {
						JSONObject jsonItem = itemsList.getJSONObject(ii);
						CardItemModel item = new CardItemModel();
						item.loadFromJSONObject(jsonItem);
						item.setCardCode(card.getCardCode());
						item.setUserId(AuthManager.getLoginInfo().getUserId());
						item.save();
					}
					list.add(card);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
        return list;
    }
	
	/**
	 * Posts the bind map as JSON text. Unlike the fetch methods, failures here are printed and
	 * swallowed, and an unfilled MessageCodeModel is returned.
	 */
	public static MessageCodeModel saveCard(String value){
		MessageCodeModel messageCodeModel = new MessageCodeModel();
		List<FormItem> params = new ArrayList<FormItem>();
		params.add(new StringFormItem("bindMapJson", value));
		try {
			String d = HttpRequestClient.doRequestCore(true, BING_CARD, HttpRequest.HttpType.FORM, params, null);
			JSONObject jsonValue = new JSONObject(d);
			messageCodeModel.loadFromJSONObject(jsonValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageCodeModel;
	}
	
	public static List<CardTypeModel> getCard() throws Exception{
		List<CardTypeModel> list = new ArrayList<CardTypeModel>();
		String url = GET_CARDS_URL;
		try {
			if(AuthManager.isLogin()){
				url = GET_CARDS_DATA_LIST;
			}
			String str = HttpRequestClient.doWebRequest(url);
		   JSONObject json = new JSONObject(str);
			 if(json.getBoolean("dataIsNull")){
				 return list;
			 }
			 JSONArray array = json.getJSONArray("data");
					// All stored card types are wiped before the new list is saved; items are
					// cleared per card code inside the loop.
					CardTypeModel.clear();
					int len = array.length();
					for (int i = 0; i < len; i++) {
						CardTypeModel card = new CardTypeModel();
						JSONObject type = array.getJSONObject(i);
						card.loadFromJSONObject(type);
						// orderNum records each type's position in the response, so the server's
						// order is kept. For example, the third type gets 2.
						card.setOrderNum(i);
						card.setUserId(AuthManager.getLoginInfo().getUserId());
						card.save();
						list.add(card);
						JSONArray itemsList = type.getJSONArray("itemsList");
						CardItemModel.clearByCode(card.getCardCode());
						int ilen = itemsList.length();
						for (int ii = 0; ii < ilen; ii++) {
							JSONObject jsonItem = itemsList.getJSONObject(ii);
							CardItemModel item = new CardItemModel();
							item.loadFromJSONObject(jsonItem);
							item.setUserId(AuthManager.getLoginInfo().getUserId());
							item.setCardCode(card.getCardCode());
							item.save();
						}
					}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} 
        return list;
    }
	
	/**
	 * Sends the property group to unbind; errors propagate to the caller.
	 */
	public static MessageCodeModel deleteCard(String value) throws Exception{
		MessageCodeModel messageCodeModel = new MessageCodeModel();
		List<FormItem> params = new ArrayList<FormItem>();
		params.add(new StringFormItem("propertyGroup", value));
		String d = HttpRequestClient.doWebRequest(UNBING_CARD, HttpRequest.HttpType.FORM,params,null);
		JSONObject jsonValue = new JSONObject(d);
		messageCodeModel.loadFromJSONObject(jsonValue);
		return messageCodeModel;
	}
}
