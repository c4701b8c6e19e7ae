/*
 * Uploads the exception text kept in SharedPrefManager through ErrorLogDS and clears it once the
 * server answers with code "1". loadData returns the code, or "0" when nothing is stored, and
 * success does the clearing.
 */
package com.quaviro.sled.thread;

import android.content.Context;
import android.text.TextUtils;

import com.quaviro.sled.datasource.ErrorLogDS;
import com.quaviro.sled.util.SharedPrefManager;

import org.json.JSONObject;

public class ErrorLogThread extends CommonThread<String> {
    private Context context;
    public ErrorLogThread(Context context){
        this.context = context;
    }

    @Override
    public String loadData() throws Exception{
        // "0" stands for nothing sent and is never treated as an acknowledgement.
        String code = "0";
        String exception = SharedPrefManager.getInstance(context).getExceptionInfo();
        if(!TextUtils.isEmpty(exception)){
            JSONObject json = ErrorLogDS.saveErrorLog(exception);
            code = json.getString("code");
        }
        return code;
    }

    @Override
    public void success(String s) {
        // Any other code, including the default "0", keeps the stored text, so the next run sends
        // it again.
        if("1".equals(s)){
            SharedPrefManager.getInstance(context).saveExceptionInfo("");
        }
    }

    @Override
    public void error(Exception e) {

    }
}
