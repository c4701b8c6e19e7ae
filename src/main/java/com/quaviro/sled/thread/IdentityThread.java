/*
 * Makes one of four GET requests, chosen by type, and passes the raw response string to the
 * callback. Type 1 gets an access token with client credentials, 2 refreshes the token handed in,
 * 3 requests a cert token for the access token, and 4 fetches the auth result for the logged-in
 * user. Any exception gives the callback null; an unknown type makes no request and never invokes
 * the callback.
 */
package com.quaviro.sled.thread;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.reslib.utils.Log;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.util.Method;

import java.util.ArrayList;
import java.util.List;

public class IdentityThread extends Thread {
    // The identity platform: the identityAuth setting of app_config.xml
    private static final String URL_AUTH = ParseConfig.getInstance().getCfgString("identityAuth");
    /**
     * Each suffix ends in '?' so query parameters can be appended directly.
     */
    private static final String URL_GET_TOKEN = URL_AUTH + "/getaccesstoken?";
    private static final String URL_REFRESH_TOKEN = URL_AUTH + "/refreshaccesstoken?";
    private static final String URL_GET_CERT_TOKEN = URL_AUTH + "/getcerttoken?";
    /**
     * Unlike the other three, this base is fixed here and not read from config.
     */
    private static final String URL_GET_RESULT = "http://10.200.210.32:8080/webservice/wzauth/getAuthResult?";
    private String oldToken;
    private String fullName;
    private String idStartDate;
    private String idEndDate;
    private String idNum;
    /**
     * Set only by the three-argument constructor, which case 3 relies on.
     */
    private String asscessToken;
    /**
     * Selects the case run in run.
     */
    private int type;
    private Method.Action1<String> callBack;
    /**
     * Stores the token to refresh and the identity details; asscessToken stays unset here, so type
     * 3 needs the other constructor.
     */
    public IdentityThread(int type,String oldToken,String fullName,String idNum,String idStartDate,String idEndDate,Method.Action1<String> callBack){
        this.type = type;
        this.callBack = callBack;
        this.oldToken = oldToken;
        this.fullName = fullName;
        this.idNum = idNum;
        this.idStartDate = idStartDate;
        this.idEndDate = idEndDate;
    }

    /**
     * Covers types 2 and 3 through the token, and types 1 and 4, which use no token.
     */
    public IdentityThread(int type,String asscessToken,Method.Action1<String> callBack){
        this.type = type;
        this.asscessToken = asscessToken;
        // The token to refresh (type 2) as well: the caller hands both in here.
        this.oldToken = asscessToken;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            String response = null;
            String url;
            // Read up front for every type but appended only in case 4.
            String userId = AuthManager.getLoginInfo().getUserId();
            List<FormItem> params = new ArrayList<FormItem>();
            switch (type){
                case 1:
                    // The credentials go out both as form items and in the query string.
                    params.add(new StringFormItem("client_id", "YOUR_CLIENT_ID"));
                    params.add(new StringFormItem("client_secret", "YOUR_CLIENT_SECRET"));
                    url = URL_GET_TOKEN+"client_id=YOUR_CLIENT_ID"+"&client_secret=YOUR_CLIENT_SECRET";
                    response = HttpRequestClient.doRequestCore(false,url, HttpRequest.HttpType.GET,params,null);
                    callBack.invoke(response);
                    break;
                case 2:
                    // params is empty here, so only the query string carries the token.
                    url = URL_REFRESH_TOKEN+"access_token="+oldToken;
                    response = HttpRequestClient.doRequestCore(false,url, HttpRequest.HttpType.GET,params,null);
                    callBack.invoke(response);
                    break;
                case 3:
                    url = URL_GET_CERT_TOKEN+"access_token="+asscessToken+"&mode=0x40&with_id_info=1&full_name=张三&id_num=000000000000000000";
                    // Passes null params where the other cases pass the empty list.
                    response = HttpRequestClient.doRequestCore(false,url, HttpRequest.HttpType.GET,null,null);
                    callBack.invoke(response);
                    break;
                case 4:
                    url = URL_GET_RESULT+"user_id="+userId;
                    Log.d("URL_GET_RESULT=="+url);
                    response = HttpRequestClient.doRequestCore(false,url, HttpRequest.HttpType.GET,params,null);
                    callBack.invoke(response);
                    break;
            }
            // Logged after the callback has run; for an unknown type, response is still null.
            Log.d("认证=="+response);
        }catch (Exception e) {
            e.printStackTrace();
            // If the callback itself threw inside a case, it is invoked a second time here with
            // null.
            callBack.invoke(null);
        }
    }
}
