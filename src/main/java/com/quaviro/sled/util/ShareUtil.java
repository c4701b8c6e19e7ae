/*
 * Shares a web page whose address comes from an app config value looked up by code. loadUrl uses
 * the stored AppConfigModel when its value is non-empty; otherwise getRemote fetches the config
 * list on a background thread, replaces the stored entries and looks the code up again. share
 * fills a Webpage ShareContentModel and opens a ShareWindow on the given view. Each failure path
 * in getRemote posts the same short toast.
 */
package com.quaviro.sled.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.sled.common.R;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppConfigModel;
import com.quaviro.sled.view.share.ShareWindow;
import com.share.model.ShareContentModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareUtil {
    public static void loadUrl(final Activity activity, String campusName, String code, View view) {
        AppConfigModel model =  AppConfigModel.getConfigByCode(code);
        // A missing model or a null or empty value all fall through to the remote fetch.
        if(model == null || model.getValue() == null || TextUtils.isEmpty(model.getValue())){
            getRemote(activity, campusName, code, view);
        }else {
            share(activity, model.getValue(), campusName, view);
        }
    }

    public static void getRemote(final Activity activity, final String campusName, final String code, final View view){
        new Thread(){
            @Override
            public void run() {
                try {
                    String url = "sys/getSysConfig?codes=";
                    String response = HttpRequestClient.doWebRequest(url);
                    JSONObject json = new JSONObject(response);
                    if(json.getBoolean("dataIsNull"))
                        BingoApplication.getInstance().postToast("开发中！", Toast.LENGTH_SHORT);
                    else {
                        JSONArray data = json.getJSONArray("data");
                        // Stored configs are cleared before the new ones are saved, so codes
                        // absent from the response are gone afterwards; if an item fails to parse,
                        // the entries already saved stay and the rest are missing.
                        AppConfigModel.clear();
                        int count = data.length();
                        for(int i=0; i<count; i++){
                            JSONObject item = data.getJSONObject(i);
                            AppConfigModel model = new AppConfigModel();
                            // getString throws when CODE or VALUE is missing, which lands in the
                            // catch block and shows the toast.
                            model.setCode(item.getString("CODE"));
                            model.setValue(item.getString("VALUE"));
                            model.save();
                        }

                        // The lookup runs only after the loop, so it sees the entries just saved.
                        AppConfigModel model =  AppConfigModel.getConfigByCode(code);
                        if(model != null) {
                            String serviceUrl = model.getValue();
                            if(serviceUrl != null && !TextUtils.isEmpty(serviceUrl))
                                share(activity, serviceUrl, campusName, view);
                            else{
                                BingoApplication.getInstance().postToast("开发中！", Toast.LENGTH_SHORT);
                            }
                        }
                        else{
                            BingoApplication.getInstance().postToast("开发中！", Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception e) {
                    // Network, JSON and parsing errors all end here with the toast and no log.
                    BingoApplication.getInstance().postToast("开发中！", Toast.LENGTH_SHORT);
                }
            }
        }.start();
    }
    public static void share(Activity activity, final String value, String campusName,  View view){
        ShareContentModel _content = new ShareContentModel();
        _content.setTitle(activity.getString(R.string._app_name));
        _content.setDesc("安徽公安服务便民e网通依托当前主流移动通信、云计算和大数据等先进技术，承载省市级和跨业务警种的应用服务，为市民提供一个随时随地、快捷高效体验各种公安业务的移动化应用平台.");
        // The image path is appended directly to value, so value is expected to end with a slash:
        // a value of X/ gives X/statics/img/bg.png.
        _content.setThumbUrl(value + "statics/img/bg.png");
        _content.setTargetUrl(value);
        _content.setType("Webpage");
        new ShareWindow(activity, _content, view);
    }
}
