/*
 * Loads the first page of consultation questions without authentication, and converts each item
 * into a map of display fields stored in the caller's list.
 */
package com.quaviro.sled.datasource;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.httpclient.HttpRequestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description:咨询获取
 */
public class ConsultDS {

    /**
     * Fixed request values: page 1 with 4 entries per page. The flag values are sent as written.
     */
    private static final int pageNum = 1;
    private static final int pageSize = 4;
    private static final int hasPwd = 0;
    private static final int hasAnswer = 1;
    private static final int isVisiable = 0;

    /**
     * 清空并重新填充传入的咨询列表
     */
    public static List<Map<String, Object>> getConsultList(List<Map<String, Object>> consultList)throws Exception{
        // This endpoint is built on the separate WEB_CONSULT_URL base and is sent through the
        // no-auth request path.
        String url = HttpRequestClient.WEB_CONSULT_URL+"/nyw/forpagelist";
        List<FormItem> params = new ArrayList<>();
        params.add(new StringFormItem("pageNum", String.valueOf(pageNum)));
        params.add(new StringFormItem("pageSize", String.valueOf(pageSize)));
        params.add(new StringFormItem("hasPwd", String.valueOf(hasPwd)));
        params.add(new StringFormItem("hasAnswer", String.valueOf(hasAnswer)));
        params.add(new StringFormItem("isVisiable", String.valueOf(isVisiable)));
        String requestConsultList = HttpRequestClient.doRequestCoreNoAuth(url, HttpRequest.HttpType.POST, params);
        JSONArray jsonConsultArray = new JSONObject(requestConsultList).getJSONArray("DATAS");  //获取JSONArray格式的资源列表
        // The list is cleared only after the request and the DATAS lookup succeed, so a failure
        // leaves the caller's previous entries intact.
        consultList.clear();
        int len = jsonConsultArray.length();
        for (int i = 0; i < len; i++){
            JSONObject jsonObject = jsonConsultArray.getJSONObject(i);
            Map<String, Object> map = new HashMap<>();
            // Response keys are renamed: qtitle becomes attrTitle, qtime becomes attrDate and
            // forumid becomes attrId, while userid keeps its name.
            map.put("attrTitle", jsonObject.get("qtitle"));
            map.put("attrDate", jsonObject.get("qtime"));
            map.put("attrId", jsonObject.get("forumid"));
            map.put("userid", jsonObject.get("userid"));
            consultList.add(map);
        }
        // Returns the same list instance that was passed in.
        return consultList;
    }
}
