/*
 * Reads the app's theme colour from the server's system configuration and stores it in shared
 * preferences when it differs from the saved one. loadData returns the value converted by
 * DataUtil.toHexEncoding, or a fixed default colour when none is configured.
 */
package com.quaviro.sled.thread;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.util.DataUtil;
import com.quaviro.sled.util.SharedPrefManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题颜色线程
 */
public class ThemeColorThread extends CommonThread<String> {

    private Context context;

    public ThemeColorThread(Context context) {
        this.context = context;
    }

    @Override
    public String loadData() throws Exception {
        String codes = "";
        // With codes empty the request names no specific codes; the loop below picks the SYS_COLOR
        // entry from whatever the server returns.
        String url = "sys/getSysConfig?codes=" + codes;
        String response = HttpRequestClient.doWebRequest(url);
        JSONObject objs = new JSONObject(response);
        boolean dataIsNull = objs.getBoolean("dataIsNull");
        String VALUE = null;
        if (!dataIsNull) {
            JSONArray data = objs.getJSONArray("data");
            if (data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    // If several entries carry SYS_COLOR, the last one wins.
                    if (obj.getString("CODE").equals("SYS_COLOR")) {
                        VALUE = obj.getString("VALUE");
                    }
                }
            }
        }

        if (TextUtils.isEmpty(VALUE))
            return "#0C90FF";

        return DataUtil.toHexEncoding(VALUE);
    }

    @Override
    public void success(String data) {
        Log.i("data", data);
        String oldColor = SharedPrefManager.getInstance(context).getThemColor();
        // Writes only when the colour changed, avoiding a needless preference update.
        if (data != null && !oldColor.equals(data)) {
            SharedPrefManager.getInstance(context).saveThemeColor(data);
        }
    }

    @Override
    public void error(Exception e) {

    }
}
