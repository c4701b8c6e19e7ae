/*
 * Posts identity details, an id type and an id value, to the personal-space service and reports
 * the outcome through a Boolean callback: true from the success hook and false from the error
 * hook. register builds the form and returns the raw response, which loadData parses as JSON.
 */
package com.quaviro.sled.thread;

import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.reslib.utils.Log;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.util.Method;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 回传身份证信息到个人空间
 */
public class RegisterKDXFThread extends BingoInterfaceThread<JSONObject> {
    private static String url = "identity/registerIdentitys";
    private String idId;
    private Method.Action1<Boolean> callBack;
    private String idType;
    private String type;

    public RegisterKDXFThread(String idId, Method.Action1<Boolean> callBack, String type, String idType) {
        this.idId = idId;
        this.callBack = callBack;
        this.type = type;
        this.idType = idType;
    }

    public String register() throws Exception {
        // The identitys field carries a JSON array, here holding exactly one identity object, sent
        // as its string form alongside the type field.
        JSONArray jarr = new JSONArray();
        JSONObject jobj = new JSONObject();

        jobj.put("idType", idType);
        jobj.put("idId", idId);

        jarr.put(jobj);

        List<StringFormItem> params = new ArrayList<StringFormItem>();

        params.add(new StringFormItem("type", type));

        params.add(new StringFormItem("identitys", jarr.toString()));

        String response = HttpRequestClient.doWebRequest(
                url,
                HttpRequest.HttpType.POST,
                params,
                null);
        return response;
    }

    @Override
    public JSONObject loadData() throws Exception {
        String response = register();
        return new JSONObject(response);
    }

    @Override
    public void success(JSONObject data, String message) {
        Log.d("success return");

        // callBack must be non-null; it receives true whatever the content of data or message.
        callBack.invoke(true);
    }

    @Override
    public void error(String errorStr) {
        callBack.invoke(false);
    }
}
