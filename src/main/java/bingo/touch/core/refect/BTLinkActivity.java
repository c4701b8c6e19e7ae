/*
 * Starts a web view screen whose start URL, initial parameters, access token, title and debug
 * behaviour can come from the launching intent's extras. onCreate resolves each of these from the
 * bundle, falling back to the configured start URL. It then applies a one-shot cache clear stored
 * in shared preferences before handing the URL and collected parameters to setupWebview.
 */
package bingo.touch.core.refect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.touch.BTActivity;

import java.util.Map;

import org.apache.cordova.Config;
import org.json.JSONException;
import org.json.JSONObject;

public class BTLinkActivity extends BTActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String startUrl = Config.getStartUrl();

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        JSONObject paramObject = new JSONObject();
        if (bundle != null) {  //如果不为空的情况下处理
            // Extra parameters and the access token are only read when a startUrl extra is
            // present. Without it, both are ignored even if supplied.
            if (bundle.getString("startUrl") != null) {  //从bundle取值获得url
                startUrl = bundle.getString("startUrl").toString();

                if (bundle.get("extraParams") != null) { //如果有传入参数要处理，传入参数是个一个Map<String, Object>
                    Map<String, Object> tempObj = (Map<String, Object>) bundle.get("extraParams");
                    // A JSONException stops the copy partway, so paramObject may hold only the
                    // keys copied before the failing one. A toast is shown and loading still
                    // continues.
                    try {
                        for (String key : tempObj.keySet()) {
                            paramObject.put(key, tempObj.get(key));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "传入的参数格式不正确", Toast.LENGTH_SHORT).show();
                    }
                }

                if (bundle.getString("accessToken") != null) {//如果有传入accessToken
                    super.setRuntimeVariable("SSO_ACCESSTOKEN", bundle.getString("accessToken").toString());
                }
            }

            if (bundle.getString("appName") != null) {//处理显示的appName
                this.appName = bundle.getString("appName");
                this.headerCenterTv.setText(appName);
            }

            //有bundle的情况下设置一下userAgentString
            appView.getSettings().setUserAgentString("linkmessenger " + appView.getSettings().getUserAgentString());

            // Debug mode drops the cache and history and disables caching, so each load fetches
            // fresh content.
            boolean isDebug = bundle.getBoolean("IsDebugMode");
            if (isDebug) {
                appView.clearCache(true);
                appView.clearHistory();
                appView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        }
        super.startLoading();
        boolean isClearCach = BingoApplication
                .getInstance()
                .getSharedPreferences("WEBVIEWCLEARCACHFLAG",
                        Activity.MODE_PRIVATE).getBoolean("WEBVIEWCLEARCACHFLAG",
                        false);
        // The flag is reset to false after clearing, so a stored true clears the cache on the next
        // launch only.
        if (isClearCach){
            appView.clearCache(true); // clear
            // webview
            // cache
            // data
            BingoApplication
                    .getInstance()
                    .getSharedPreferences("WEBVIEWCLEARCACHFLAG",
                            Activity.MODE_PRIVATE).edit()
                    .putBoolean("WEBVIEWCLEARCACHFLAG", false).commit();
        }
        // Runs last so the URL and parameters reflect every bundle override above.
        super.setupWebview(startUrl, paramObject);

    }

    /**
     * 外部的工程如果需要在运行时调用sso获取用户认证信息，可以调这个方法传入获得的token
     * @param accessToken 获得的token
     */
    public void setSSOToken(String accessToken){
        // Uses the same runtime variable name as the accessToken extra in onCreate, so both paths
        // write the same value.
        super.setRuntimeVariable("SSO_ACCESSTOKEN",accessToken);
    }

    public void refreshAccessToken() {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view,url);
    }




}
