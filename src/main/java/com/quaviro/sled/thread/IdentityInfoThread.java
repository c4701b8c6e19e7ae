/*
 * Looks up the user's identities of a given type and reports to a Boolean callback: true when a
 * data array arrives, false when it is null or the request fails. The account sent is the
 * logged-in user's mobile number when set, otherwise the login id. On success, the first
 * identity's userId fills in a missing user id in AuthManager.
 */
package com.quaviro.sled.thread;

import android.text.TextUtils;

import com.quaviro.reslib.utils.Log;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.util.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdentityInfoThread extends BingoInterfaceThread<JSONArray> {

    /**
     * Format template: the first %s takes the type and the second takes the account.
     */
    private static String VERIFY_PASSWORD = "identity/getIdentitys?type=%s&account=%s";
    private String type;
    private Method.Action1<Boolean> callBack ;
    public IdentityInfoThread(String type, Method.Action1<Boolean> callBack) {
        this.type = type;
        this.callBack = callBack;
    }

    @Override
    public JSONObject loadData() throws Exception {
        String response = get(type);
        return new JSONObject(response);
    }

    /**
     * The mobile number wins over the login id; with type 2, the url becomes
     * identity/getIdentitys?type=2&account= followed by the mobile number.
     */
    private String get(String type) throws Exception {
        String loginId;
        if (AuthManager.getLoginInfo().getUserModel() != null && !TextUtils.isEmpty(AuthManager.getLoginInfo().getUserModel().getMobile()))
        {
            loginId = AuthManager.getLoginInfo().getUserModel().getMobile();
        }
        else {
            loginId = AuthManager.getLoginInfo().getLoginId();
        }

        String url = String.format(VERIFY_PASSWORD, type, loginId);
        return HttpRequestClient.doWebRequest(url);

    }

    @Override
    public void success(JSONArray jsonArray,String message) {
        try {
            // Only the first element is read; an empty array makes get(0) throw JSONException,
            // which is caught, and the callback still gets true.
            if (jsonArray != null ){
                    JSONObject jobj = (JSONObject)jsonArray.get(0);
                    // A user id that is already set is never overwritten.
                    if (TextUtils.isEmpty(AuthManager.getLoginInfo().getUserId())){
                        AuthManager.getLoginInfo().setUserId(jobj.getString("userId"));
                    }
                    Log.d("data==" + jobj.toString());
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback reflects only whether the array was null, not whether the block above
        // succeeded.
        if (jsonArray == null){
            callBack.invoke(false);
        }else{
            callBack.invoke(true);
        }
    }

    /**
     * Every failure the base class reports maps to false.
     */
    @Override
    public void error(String error) {
        callBack.invoke(false);
    }
}
