/*
 * Sends a password to VerifyPasswordDS for checking and reports the verdict through a Boolean
 * callback.
 */
package com.quaviro.sled.thread;

import android.text.TextUtils;

import com.quaviro.reslib.utils.Log;
import com.quaviro.sled.datasource.VerifyPasswordDS;
import com.quaviro.util.Method;

import org.json.JSONObject;

/**
 * 校验密码线程
 *
 */
public class VerifyPasswordThread extends BingoInterfaceThread<JSONObject> {

    private String password;

    private Method.Action1<Boolean> callBack;

    public VerifyPasswordThread(String password, Method.Action1<Boolean> callBack) {
        this.password = password;

        this.callBack = callBack;
    }

    @Override
    public JSONObject loadData() throws Exception {
        String response = VerifyPasswordDS.verifyPassword(password);
        return new JSONObject(response);
    }

    @Override
    public void success(JSONObject data, String message) {
        Log.d("success return");
        // The verdict rests on the message text, not on data: true only when it equals the exact
        // success message, false when it is empty or different.
        if (TextUtils.isEmpty(message)) {
            callBack.invoke(false);
        } else {
            if (TextUtils.equals(message, "校验成功"))
                callBack.invoke(true);
            else
                callBack.invoke(false);
        }

    }

    @Override
    public void error(String errorStr) {
        Log.d("error:" + errorStr);
        // The callback gets false for an empty error or the exact wrong-password message; any
        // other error text leaves it uninvoked.
        if(TextUtils.isEmpty(errorStr)){
            callBack.invoke(false);
        }else {
            if(TextUtils.equals(errorStr, "密码错误"))
                callBack.invoke(false);

        }
    }
}
