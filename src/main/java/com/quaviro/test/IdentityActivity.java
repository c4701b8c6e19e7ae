/*
 * Test screen for platform identity certification. Three buttons each start an IdentityThread with
 * mode 1, 2 or 3 to get, refresh or exchange a token. Each callback moves to the UI thread, shows
 * the raw response and, when ret_code is 0, stores access_token or cert_token. The fourth button
 * puts the stored cert token into an NSIdentifyApp URI and hands it to an external activity. The
 * steps depend on order: get token, optionally refresh, get cert token, then certify.
 */
package com.quaviro.test;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.thread.IdentityThread;
import com.quaviro.util.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IdentityActivity
 * <p>
 * 作用：平台认证
 */
public class IdentityActivity extends Activity implements View.OnClickListener {

    /**
     * Set on a successful mode 1 or mode 2 response and sent to modes 2 and 3. It is null until
     * mode 1 succeeds. Writes happen inside runOnUiThread and reads in onClick, so both stay on
     * the UI thread.
     */
    private String token;
    /**
     * Set only by a successful mode 3 response and read only by the certify button.
     */
    private String certToken;

    private TextView tvResult;
    private TextView tvRefreshResult;
    private Button btGetToken;
    private Button btRefreshToken;
    private Button btGetCertToken;
    private Button btGetIdentityCertifyResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_identity);

        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        tvResult = (TextView) findViewById(R.id.tv_m_act_identity_p_result);
        tvRefreshResult = (TextView) findViewById(R.id.tv_m_act_identity_p_refresh_result);
        btGetToken = (Button) findViewById(R.id.bt_m_act_identity_p_get_token);
        btRefreshToken = (Button) findViewById(R.id.bt_m_act_identity_p_refresh_token);
        btGetCertToken = (Button) findViewById(R.id.bt_m_act_identity_p_get_cert_token);
        btGetIdentityCertifyResult = (Button) findViewById(R.id.bt_m_act_identity_p_get_identity_certify_result);

        btGetToken.setOnClickListener(this);
        btRefreshToken.setOnClickListener(this);
        btGetCertToken.setOnClickListener(this);
        btGetIdentityCertifyResult.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_m_act_identity_p_get_token:
                // Mode 1 needs no earlier token, so null is passed.
                new IdentityThread(1, null, new Method.Action1<String>() {
                    @Override
                    public void invoke(final String text) {
                        // The callback is handed to the UI thread before it touches views or
                        // fields.
                        IdentityActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvResult.setText(text);
                                // An empty or null response is still shown, but it is not parsed
                                // and token stays unchanged.
                                if (!TextUtils.isEmpty(text)) {
                                    try {
                                        JSONObject jobj = new JSONObject(text);

                                        // A missing ret_code or access_token throws JSONException,
                                        // which is caught, so token keeps its old value.
                                        if (jobj.getInt("ret_code") == 0) {
                                            token = jobj.getString("access_token");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }).start();
                break;
            case R.id.bt_m_act_identity_p_refresh_token:
                // Sends the current token, which may still be null, and replaces it when ret_code
                // is 0.
                new IdentityThread(2, token, new Method.Action1<String>() {
                    @Override
                    public void invoke(final String text) {
                        IdentityActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvRefreshResult.setText(text);
                                if (!TextUtils.isEmpty(text)) {
                                    try {
                                        JSONObject jobj = new JSONObject(text);

                                        if (jobj.getInt("ret_code") == 0) {
                                            token = jobj.getString("access_token");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }).start();
                break;
            case R.id.bt_m_act_identity_p_get_cert_token:
                new IdentityThread(3, token, new Method.Action1<String>() {
                    @Override
                    public void invoke(final String text) {
                        IdentityActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This result goes to the same view as the refresh result and
                                // overwrites it.
                                tvRefreshResult.setText(text);
                                if (!TextUtils.isEmpty(text)) {
                                    try {
                                        JSONObject jobj = new JSONObject(text);

                                        if (jobj.getInt("ret_code") == 0) {
                                            certToken = jobj.getString("cert_token");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }).start();
                break;
            case R.id.bt_m_act_identity_p_get_identity_certify_result:
                String strData = "NSIdentifyApp://tpauth?cert_token=" + certToken +
                        "&app_name=" + getPackageName() + "&rec_action=com.bingosoft.identity";

                Intent intent = new Intent("android.intent.action.VIEW");
                // setAction replaces the VIEW action, so only an activity that handles
                // "weijing.android.tpauth" with this data can take the intent.
                intent.setAction("weijing.android.tpauth");
                intent.setData(Uri.parse(strData));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Thrown when no installed activity matches. The toast says the certification
                    // app is not installed.
                    Toast.makeText(this, " 您 尚 未 安 装" +
                            " \" 微 警 认 证 \" 应 用 ", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }
}
