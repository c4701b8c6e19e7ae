/*
 * Binds a unified-authentication account and then logs the user in with the same credentials. On
 * submit, the account and password are checked for emptiness. They are then wrapped as JSON in a
 * "data" form field next to the code UnifiedAuthentication and posted from a background thread. A
 * reply code of 1 calls AuthManager.logout(false, false) and starts a LoginThread whose success
 * callback stores the password, broadcasts the login status, refreshes user info and opens
 * MainActivity. Any other code or any exception becomes a toast posted to the UI thread.
 * Separately, onCreate starts a thread that loads three validation regexes from the system config
 * endpoint into fields.
 */
package com.quaviro.sled.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.reslib.utils.Log;
import com.quaviro.reslib.view.ActionbarView;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.PushApplication;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.datasource.UserInfoDS;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.thread.LoginThread;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.sled.widget.ColorTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AHAuthorizationActivity extends JMTBaseActivity {
    private ActionbarView actionbar;//标题栏
    private TextView tvTip;//描述
    private EditText etAccount;//账号
    private EditText etPsw;//密码
    private ColorTextView ctvSubmit;//提交

    /**
     * 用户名校验正则表达式
     */
    private String regexAcc;
    /**
     * 手机号校验正则表达式
     */
    private String regexPhone;
    /**
     * 身份证校验正则表达式
     */
    private String regexId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ah_authorization);
        // initData runs its lookups on its own thread, so onCreate never waits on the network; the
        // regex fields stay null until each response arrives.
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionbar= findViewById(R.id.abv_m_act_ah_authorization);
        tvTip= findViewById(R.id.tv_m_act_ah_authorization_p_tip);
        etAccount= findViewById(R.id.et_m_act_ah_authorization_p_account);
        etPsw= findViewById(R.id.et_m_act_ah_authorization_p_psw);
        ctvSubmit= findViewById(R.id.ctv_m_act_ah_authorization_p_submit);
        //初始化
        ctvSubmit.setFillet(true);
        // colorValue and colorValuePressed are inherited; Color.parseColor throws
        // IllegalArgumentException if either is not a parsable color string.
        ctvSubmit.setBackColor(Color.parseColor(colorValue));
        ctvSubmit.setBackColorSelected(Color.parseColor(colorValuePressed));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The back arrow only closes this screen; the right-hand action is left empty.
        actionbar.setListenEvent(new ActionbarView.ListenEvent() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {

            }
        });
        ctvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are captured as final locals so the background thread and the
                // LoginThread callbacks can read them after onClick returns.
                final String acc=etAccount.getText().toString();
                final String psw=etPsw.getText().toString();
                // Only null or zero length is rejected, so text made only of spaces passes both
                // checks.
                if(TextUtils.isEmpty(acc)){
                    Toast.makeText(getBaseContext(),"请输入账号/身份证号/手机号",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(psw)){
                    Toast.makeText(getBaseContext(),"请输入密码",Toast.LENGTH_SHORT).show();
                }else {
                    // The request runs on a new thread because Android forbids network calls on
                    // the main thread.
                    new Thread () {
                        @Override
                        public void run () {
                            super.run();
                            JSONObject jobj = new JSONObject();
                            // With literal keys and string values put has nothing to reject, so
                            // the JSON always carries both username and password.
                            try {
                                jobj.put("username", acc);
                                jobj.put("password", psw);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            List<FormItem> params = new ArrayList<FormItem>();
                            params.add(new StringFormItem("code", "UnifiedAuthentication"));//统一身份认证
                            params.add(new StringFormItem("data", jobj.toString()));
                            try {
                                // A reply without "code" or "message" makes getInt or getString
                                // throw, which lands in the outer catch and toasts the exception
                                // text.
                                String result = HttpRequestClient.doWebRequest("thirdPartyAccountBind/bindThirdparty", HttpRequest.HttpType.POST, params, null);
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                final String message = jsonObject.getString("message");
                                // For example {"code":1,"message":"ok"} goes on to the login,
                                // while {"code":0,"message":""} reaches the else branch and shows
                                // the generic retry toast.
                                if (code == 1) {//认证成功
                                    // The current session is logged out on this background thread
                                    // before the new login is started.
                                    AuthManager.logout(false,false);
                                    new LoginThread(acc, psw){
                                        @Override
                                        public void success(Boolean prowerSetError) {
                                            // super.success runs first so LoginThread's own
                                            // handling finishes before the password is stored and
                                            // the broadcast goes out.
                                            super.success(prowerSetError);
                                            SharedPrefManager sharedPrefManager = SharedPrefManager.getInstance(PushApplication.getInstance().getApplicationContext());
                                            sharedPrefManager.saveLoginPassWord(psw);
                                            //发送登陆成功广播
                                            BingoApplication.getInstance().sendBroadcast(new Intent(CommonStatic.ACTION_MONITOR_USER_LOGIN_STATUS));
                                            // A failure to refresh user info is only printed, so
                                            // it never stops the navigation below.
                                            try {
                                                UserInfoDS.getUserInfo();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(getBaseContext(),"提交成功",Toast.LENGTH_SHORT).show();
                                                    // goMeTab=true is passed to MainActivity, and finish
                                                    // removes this screen so Back does not return to it.
                                                    startActivity(new Intent(AHAuthorizationActivity.this, MainActivity.class)
                                                            .putExtra("goMeTab", true));
                                                    finish();
                                                }
                                            });
                                        }
                                        @Override
                                        public void error(Exception e) {
                                            super.error(e);
                                            // On login failure the toast and
                                            // AuthManager.logout(true, true) both run on the UI
                                            // thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(getBaseContext(), "自动登录失败，请手动登录", Toast.LENGTH_SHORT).show();
                                                    AuthManager.logout(true,true);
                                                }
                                            });
                                        }
                                    }.start();
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An empty server message falls back to a fixed retry
                                            // text, so the toast is never blank.
                                            if(TextUtils.isEmpty(message)){
                                                Toast.makeText(getBaseContext(), "提交失败，请重试", Toast.LENGTH_SHORT).show();
                                            }else {
                                                Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            } catch (final Exception e) {
                                // The exception is declared final so the Runnable can read its
                                // message on the UI thread.
                                AHAuthorizationActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * The three lookups run one after another on a single thread; each field is null if its
     * request fails.
     */
    private void initData() {
        new Thread(){
            @Override
            public void run() {
                regexAcc=getRegex("CHECK_USER_NAME_RULE");
                regexPhone=getRegex("CHECK_MOBILE_RULE");
                regexId=getRegex("CHECK_IDCARD_RULE");
            }
        }.start();

    }

    /**获取校验正则*/
    private String getRegex(String type){
        // value stays null and is returned as is on any exception, when dataIsNull is true, or
        // when data is empty. Otherwise it is VALUE of the first entry; for example
        // {"dataIsNull":false,"data":[{"VALUE":"x"}]} gives "x".
        String value=null;
        try {
            // type is appended to the query string as is, without URL encoding.
            String resp= HttpRequestClient.doWebRequest("sys/getSysConfig?codes="+type);
            JSONObject json=new JSONObject(resp);
            Log.d(json.toString());
            // A reply without dataIsNull throws here and is caught below, so the method returns
            // null.
            boolean isNull=json.getBoolean("dataIsNull");
            if(!isNull){
                JSONArray array=json.getJSONArray("data");
                if(array.length()>0){
                    value=array.getJSONObject(0).getString("VALUE");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
