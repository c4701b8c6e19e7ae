/*
 * Turns the JSON text of a PushContentModel into display items, each holding a content text, an
 * image, an action type and a raw action parameter string. getFromMsg takes the first entry of the
 * contents array, and getListFromMsg takes all of its entries. The getAppCode, getAppUrl and
 * getAppParam helpers parse actionParam again on every call to pull out an action's target.
 * Parsing failures are printed and swallowed, so callers get partly filled objects, shorter lists
 * or null rather than exceptions.
 */
package com.quaviro.sled.model;

import com.quaviro.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushContentItemModel {
    
    /**
     * Values read from action_type; a bean whose parsing fails before that field is set stays at
     * 0, which equals ACTIONTYPE_NONE.
     */
    public static final int ACTIONTYPE_NONE		= 0;
	public static final int	ACTIONTYPE_URL		= 1;
	public static final int	ACTIONTYPE_HTML		= 2;
    public static final int	ACTIONTYPE_APP		= 3;
    
    public String appContent;
    public String appImg;
    public int actionType;
    public String actionParam;
    
    public String getAppContent() {
        return appContent;
    }
    public void setAppContent(String appContent) {
        this.appContent = appContent;
    }
    public String getAppImg() {
        return appImg;
    }
    public void setAppImg(String appImg) {
        this.appImg = appImg;
    }
    public int getActionType() {
        return actionType;
    }
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
    public String getActionParam() {
        return actionParam;
    }
    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    } 
    
    public static PushContentItemModel getFromMsg(PushContentModel msgModel) {
        PushContentItemModel bean = new PushContentItemModel();  
        String content = msgModel.getContent();
        try {
            // Only index 0 is read; an empty contents array throws JSONException here, leaving
            // every field unset and actionType at 0.
            JSONObject appJson = new JSONObject(content)
                    .getJSONArray("contents").getJSONObject(0);
            bean.setAppContent(JsonUtil.getString(appJson, "content"));
            bean.setAppImg(JsonUtil.getString(appJson, "img"));
            bean.setActionType(JsonUtil.getInteger(appJson, "action_type"));
            bean.setActionParam(JsonUtil.getString(appJson, "action_param"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
    
    public static List<PushContentItemModel> getListFromMsg(PushContentModel msgModel) {
        String content = msgModel.getContent();
        List<PushContentItemModel> appList = new ArrayList<PushContentItemModel>();
        try {
            JSONArray array = new JSONObject(content)
                    .getJSONArray("contents");
            // A bad element stops the loop, but items added before it stay, so a third entry that
            // is not an object yields a list of two.
            for (int i=0; i<array.length(); i++) {
                PushContentItemModel formatBean = new PushContentItemModel();
                JSONObject appJson = array.getJSONObject(i);
                formatBean.setAppContent(JsonUtil.getString(appJson, "content"));
                formatBean.setAppImg(JsonUtil.getString(appJson, "img"));
                formatBean.setActionType(JsonUtil.getInteger(appJson, "action_type"));
                formatBean.setActionParam(JsonUtil.getString(appJson, "action_param"));
                appList.add(formatBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appList;
    }

    /**
     * Any failure, such as actionParam not being JSON or lacking appCode, is caught and yields
     * null.
     */
    public String getAppCode() {
        String appCode = null;
        try {
            String paramString = getActionParam();
            appCode = new JSONObject(paramString).getString("appCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appCode;
    }
    
    public String getAppUrl() {
        String appUrl = null;
        try {
            String paramString = getActionParam();
            appUrl = new JSONObject(paramString).getString("appUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appUrl;
    }
    
    public HashMap<String,String> getAppParam() {
        HashMap<String, String> appParams = null;
        try {
            String paramString = getActionParam();
            // Reads the nested params object; the map stays null when it is missing or actionParam
            // cannot be parsed.
            JSONObject appParamsJsonObject = new JSONObject(paramString).getJSONObject("params");
            appParams = JsonUtil.jsonToMap(appParamsJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appParams;
    }
}
