/*
 * Lets a logged-in user complete their profile (user name, full name, ID card number, sex, nation)
 * and optionally confirm an existing password before the data is posted to the server. initData
 * chooses between two modes: a read-only view when the user's rank is 3 or higher, or an editable
 * form whose account and ID-card regexes are fetched from server config. The submit listener
 * validates fields in order, then calls checkPsw, which calls commitInfo, or calls commitInfo
 * directly. Sex and nation come back from JmtCommonDictActivity through onActivityResult; their
 * codes are kept as view tags. After a successful commit the session is logged out and logged in
 * again, and the activity finishes with result 291.
 */
package com.quaviro.sled.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.quaviro.sled.activity.JmtCommonDictActivity;
import com.quaviro.sled.activity.JmtRenewPwdActivity;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.datasource.DictionaryDS;
import com.quaviro.sled.datasource.UserInfoDS;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.thread.LoginThread;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.sled.widget.ColorTextView;
import com.quaviro.view.AppDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工号补完相关信息
 */

public class SupplementInfoActivity extends JMTBaseActivity {
    /**
     * Used as the request code, not a result code, when the nation picker is started.
     * onActivityResult switches on this value to know which field to fill.
     */
    public static final int RESULTCODE_NATION = 0x1001;
    /**
     * Request code for the sex picker, matched in onActivityResult in the same way as
     * RESULTCODE_NATION.
     */
    public static final int RESULTCODE_SEX = 0x1002;
    /**
     * Extra set to true in the result Intent once a commit succeeds, whether or not the re-login
     * that follows works.
     */
    public static final String KEY_SUPPLE_OK = "supple_ok";
    /**
     * Same key string that initData reads, as a literal, to decide whether the password row is
     * shown.
     */
    public static final String KEY_NEED_PSW = "need_psw";
    /**
     * Copied once from the launching Intent in initData. It selects both the extra empty-password
     * check and the checkPsw path on submit.
     */
    private boolean isNeedPassword;//需要校验工时密码
    private ActionbarView actionbar;
    private EditText etAccount;
    private EditText etPassword;
    private EditText etName;
    private EditText etCardNum;
    private TextView tvGender;
    private LinearLayout llGender;
    private TextView tvNation;
    private LinearLayout llNation;
    private ColorTextView ctvSubmit;
    private LinearLayout llPassword;

    /**
     * Stays null until getRegex finishes on its background thread. While it is empty, the format
     * check is skipped.
     */
    private String regexAccount;//用户名校验规则
    /**
     * Filled the same way as regexAccount. It is only requested in the editable mode, so in
     * read-only mode it stays null.
     */
    private String regexIdCard;//身份证校验规则

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplement_info);

        // initData reads the view fields assigned in initViews, so those must already be set by
        // the time this call runs.
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data means the picker closed without a choice, so both fields keep their previous
        // text and tag.
        if (data != null) {
            // The picker hands back a DictionaryModel under the "MODEL" extra. Its text is shown
            // to the user, and its code is stored as the tag that commitInfo later sends.
            DictionaryModel serializable = (DictionaryModel) data.getSerializableExtra("MODEL");
            switch (requestCode) {
                case SupplementInfoActivity.RESULTCODE_NATION:
                    tvNation.setText(serializable.getText());
                    tvNation.setTag(serializable.getCode());
                    break;
                case SupplementInfoActivity.RESULTCODE_SEX:
                    tvGender.setText(serializable.getText());
                    tvGender.setTag(serializable.getCode());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionbar = (ActionbarView) findViewById(R.id.abv_m_act_supplement_info);
        etAccount = (EditText) findViewById(R.id.et_m_act_supplement_info_p_account);
        etName = (EditText) findViewById(R.id.et_m_act_supplement_info_p_name);
        etCardNum = (EditText) findViewById(R.id.et_m_act_supplement_info_p_card_num);
        tvGender = (TextView) findViewById(R.id.tv_m_act_supplement_info_p_gender);
        llGender = (LinearLayout) findViewById(R.id.ll_m_act_supplement_info_p_gender);
        tvNation = (TextView) findViewById(R.id.tv_m_act_supplement_info_p_nation);
        llNation = (LinearLayout) findViewById(R.id.ll_m_act_supplement_info_p_nation);
        ctvSubmit = (ColorTextView) findViewById(R.id.ctv_m_act_supplement_info_p_submit);
        etPassword = (EditText) findViewById(R.id.et_m_act_supplement_info_p_password);
        llPassword = (LinearLayout) findViewById(R.id.ll_m_act_supplement_info_p_password);
        ctvSubmit.setFillet(true);
        // colorValue and colorValuePressed are inherited fields. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        ctvSubmit.setBackColor(Color.parseColor(colorValue));
        ctvSubmit.setBackColorSelected(Color.parseColor(colorValuePressed));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        actionbar.setListenEvent(new ActionbarView.ListenEvent() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {

            }
        });
        // Both pickers open the same dictionary screen. Only the title and TYPECODE extras differ,
        // and the request code decides which TextView receives the result.
        llGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JmtCommonDictActivity.class);
                intent.putExtra("TITLEP", "性别");
                intent.putExtra("TYPECODE", "SEX");
                startActivityForResult(intent, RESULTCODE_SEX);
            }
        });
        llNation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JmtCommonDictActivity.class);
                intent.putExtra("TITLEP", "民族");
                intent.putExtra("TYPECODE", "NATION");
                startActivityForResult(intent, RESULTCODE_NATION);
            }
        });
        // Checks run in a fixed order and stop at the first failure with a toast: account empty,
        // account regex, name, ID number, ID regex, gender, nation, and finally password.
        ctvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = etAccount.getText().toString();
                String name = etName.getText().toString();
                String idNum = etCardNum.getText().toString();
                String psw=etPassword.getText().toString();
                //判断为空验证
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(getBaseContext(), "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Applies only in password mode.
                if (isNeedPassword) {
                    if (TextUtils.isEmpty(psw)) {
                        Toast.makeText(getBaseContext(), "请输入已设置密码", Toast.LENGTH_SHORT).show();
                    }
                }
                //工号验证
                if (!TextUtils.isEmpty(regexAccount)) {
                    Pattern pattern = Pattern.compile(regexAccount);
                    Matcher matcher = pattern.matcher(account);
                    if (!matcher.find()) {
                        Toast.makeText(getBaseContext(), "用户名格式不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //姓名判空
                if (TextUtils.isEmpty(name)) {
                    // The field's hint doubles as the error message, so changing hint text in the
                    // layout changes this toast too.
                    Toast.makeText(getBaseContext(), etName.getHint().toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                //身份证判空
                if (TextUtils.isEmpty(idNum)) {
                    Toast.makeText(getBaseContext(), etCardNum.getHint().toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                //身份证号验证
                if (!TextUtils.isEmpty(regexIdCard)) {
                    Pattern pattern = Pattern.compile(regexIdCard);
                    Matcher matcher = pattern.matcher(idNum);
                    if (!matcher.find()) {
                        Toast.makeText(getBaseContext(), etCardNum.getHint().toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //性别判空
                if (TextUtils.isEmpty(tvGender.getText().toString())) {
                    Toast.makeText(getBaseContext(), tvGender.getHint().toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                //民族判空
                if (TextUtils.isEmpty(tvNation.getText().toString())) {
                    Toast.makeText(getBaseContext(), tvNation.getHint().toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without password mode, commitInfo gets null and falls back to the stored login
                // password. In password mode an empty field stops here, and a filled one is first
                // verified by checkPsw, which calls commitInfo only on success.
                if (!isNeedPassword) {
                    commitInfo(null);
                } else {
                    if (TextUtils.isEmpty(etPassword.getText())) {
                        Toast.makeText(getBaseContext(), etPassword.getHint().toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    checkPsw(etPassword.getText().toString());
                }
            }
        });
    }

    /**
     * 初始化本地数据
     */
    private void initData() {
        // Read-only mode is chosen when the logged-in user's rank is 3 or more. In that mode
        // submit is hidden and every input is disabled, so the screen only displays what the
        // server already has.
        final UserModel userInfo = AuthManager.getLoginInfo().getUserModel();
        if (userInfo != null && userInfo.getRank() >= 3) {
            ctvSubmit.setVisibility(View.GONE);
            etAccount.setText(userInfo.getNickname());
            etName.setText(userInfo.getFullName());
            String idNum = userInfo.getCardNum();
            StringBuffer buffer = new StringBuffer(idNum);
            // StringBuffer.replace swaps characters from index 1 up to, but not including,
            // length-1 for sixteen asterisks. With an 18-character number, indexes 1 to 16 are
            // replaced, so the first and last characters remain and the length stays 18. A
            // 10-character number becomes 18 characters long, because eight characters are
            // replaced by sixteen.
            buffer.replace(1, idNum.length() - 1, "****************");
            idNum = buffer.toString();
            etCardNum.setText(idNum);
            etAccount.setEnabled(false);
            etName.setEnabled(false);
            etCardNum.setEnabled(false);
            llGender.setEnabled(false);
            llNation.setEnabled(false);

            // The stored sex and nation are codes, so both dictionaries are loaded off the main
            // thread. Each code is mapped to its display text, and only the text is set; the tags
            // stay empty, which is harmless because submit is hidden in this mode.
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    try {
                        String s = DictionaryDS.getDictItem("SEX");
                        String s1 = DictionaryDS.getDictItem("NATION");
                        //处理s
                        JSONObject jobjSex = new JSONObject(s);
                        // A code of 1 marks a successful dictionary response. Any other code shows
                        // the server's message, or a default text when the message is empty.
                        if (jobjSex.getInt("code") == 1) {
                            JSONArray jarr = jobjSex.getJSONArray("data");
                            for (int i = 0; i < jarr.length(); i++) {
                                final JSONObject tempObj = jarr.getJSONObject(i);
                                final String code = tempObj.getString("code");
                                final String text = tempObj.getString("text");
                                if (!TextUtils.isEmpty(code)) {
                                    // The entry whose code equals the user's stored sex supplies
                                    // the label. The TextView may only be touched on the main
                                    // thread, so the update is posted with runOnUiThread.
                                    if (userInfo.getSex().equals(code)) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                tvGender.setText(text);
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            String msg = jobjSex.getString("message");
                            toast(TextUtils.isEmpty(msg) ? "获取性别失败" : msg);
                        }
                        //处理s1
                        JSONObject jobjNation = new JSONObject(s1);
                        if (jobjNation.getInt("code") == 1) {
                            JSONArray jarr = jobjNation.getJSONArray("data");
                            for (int i = 0; i < jarr.length(); i++) {
                                final JSONObject tempObj = jarr.getJSONObject(i);
                                final String code = tempObj.getString("code");
                                final String text = tempObj.getString("text");
                                if (!TextUtils.isEmpty(code)) {
                                    // Same lookup as for sex, applied to the nation dictionary and
                                    // the user's stored nation code.
                                    if (userInfo.getNation().equals(code)) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                tvNation.setText(text);
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            String msg = jobjNation.getString("message");
                            toast(TextUtils.isEmpty(msg) ? "获取民族失败" : msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            // The two fetches run on separate threads and finish in any order. A submit made
            // before they return validates without the matching regex.
            getRegex("CHECK_IDCARD_RULE");//获取身份证校验规则
            getRegex("CHECK_USER_NAME_RULE");//获取用户名校验规则
        }

        // Read after either mode is set up. The password row becomes visible only when the caller
        // passed need_psw as true, and it is never hidden again here.
        isNeedPassword = getIntent().getBooleanExtra("need_psw", false);
        if (isNeedPassword) {
            llPassword.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets background threads show a toast by posting it to the main thread.
     */
    private void toast(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取当前规则
     *
     * @param type
     */
    private void getRegex(final String type) {
        // Requests the config entry named by type. The first element's VALUE becomes the regex,
        // chosen by the type string. An empty or null-data response, or a type not listed in the
        // switch, leaves both fields unchanged.
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = "sys/getSysConfig?codes=" + type;
                    String response = HttpRequestClient.doWebRequest(url);
                    JSONObject json = new JSONObject(response);
                    Log.d(json.toString());
                    if (!json.getBoolean("dataIsNull")) {
                        JSONArray array = json.getJSONArray("data");
                        if (array.length() > 0) {
                            String regex = array.getJSONObject(0).getString("VALUE");
                            switch (type) {
                                case "CHECK_IDCARD_RULE":
                                    regexIdCard = regex;
                                    break;
                                case "CHECK_USER_NAME_RULE":
                                    regexAccount = regex;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 提交补完信息
     */
    private void commitInfo(final String password) {
        // Runs the whole request on a new thread. When password is empty or null, the password
        // saved in SharedPrefManager is sent instead. Sex and nation are taken from the tags set
        // by onActivityResult, and mobile is taken from the current login.
        new Thread() {
            @Override
            public void run() {
                try {
                    List<FormItem> params = new ArrayList<FormItem>();
                    params.add(new StringFormItem("account", etAccount.getText().toString()));
                    params.add(new StringFormItem("mobile", AuthManager.getLoginInfo().getUserModel().getMobile()));
                    params.add(new StringFormItem("password", TextUtils.isEmpty(password)?SharedPrefManager.getInstance(getBaseContext()).getLoginPassWord():password));
                    params.add(new StringFormItem("cardNum", etCardNum.getText().toString()));
                    params.add(new StringFormItem("sex", (String) tvGender.getTag()));
                    params.add(new StringFormItem("nation", (String) tvNation.getTag()));
                    params.add(new StringFormItem("fullName", etName.getText().toString()));
                    String responce = HttpRequestClient.doWebRequest("userinfoSet/improveUserInfo", HttpRequest.HttpType.POST, params, null);
                    // An empty response ends the thread with no toast, so the user sees nothing.
                    if (!TextUtils.isEmpty(responce)) {
                        Log.d(responce);
                        JSONObject jobj = new JSONObject(responce);
                        int code = jobj.getInt("code");
                        final String message = jobj.getString("message");

                        // Code 1 means saved, code 2 means the account is not yet authenticated,
                        // and any other code is a failure. Each branch shows the server message
                        // when present, or a default text.
                        switch (code) {
                            case 1:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextUtils.isEmpty(message)) {
                                            Toast.makeText(getBaseContext(), "提交成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                // Called before logout, while the current login is still in place.
                                UserInfoDS.getUserInfo();
                                // 退出后用当前账号和密码重新登录
                                final String psw=TextUtils.isEmpty(password)?SharedPrefManager.getInstance(getBaseContext()).getLoginPassWord():password;
                                // The mobile number is read before AuthManager.logout and then
                                // used as the login name for LoginThread.
                                final String acc = AuthManager.getLoginInfo().getUserModel().getMobile();
                                AuthManager.logout(false, false);
                                new LoginThread(acc, psw){
                                    @Override
                                    public void success(Boolean data) {
                                        super.success(data);
                                        // Stores the password that logged in, so a later
                                        // commitInfo(null) falls back to it.
                                        SharedPrefManager.getInstance(PushApplication.getInstance().getApplicationContext()).saveLoginPassWord(psw);
                                        BingoApplication.getInstance().sendBroadcast(new Intent(CommonStatic.ACTION_MONITOR_USER_LOGIN_STATUS));
                                        // The success and error paths both report KEY_SUPPLE_OK as
                                        // true and finish. The profile is already saved at this
                                        // point, so a failed re-login does not count as a failed
                                        // commit.
                                        setResult(291, new Intent().putExtra(KEY_SUPPLE_OK,true));
                                        // Only a caller that sets the "goMain" extra, with any
                                        // value, is sent on to MainActivity with goMeTab.
                                        if(getIntent().hasExtra("goMain")){
                                            startActivity(new Intent(SupplementInfoActivity.this,MainActivity.class).putExtra("goMeTab",true));
                                        }
                                        finish();
                                    }

                                    @Override
                                    public void error(Exception ex) {
                                        super.error(ex);
                                        setResult(291, new Intent().putExtra(KEY_SUPPLE_OK,true));
                                        if(getIntent().hasExtra("goMain")){
                                            startActivity(new Intent(SupplementInfoActivity.this,MainActivity.class).putExtra("goMeTab",true));
                                        }
                                        finish();
                                    }
                                }.start();
                                break;
                            case 2://未认证
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextUtils.isEmpty(message)) {
                                            Toast.makeText(getBaseContext(), "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                                        }
                                        // Once the toast is shown, the user is sent to
                                        // AHAuthorizationActivity, and this screen stays open
                                        // behind it.
                                        startActivity(new Intent(SupplementInfoActivity.this, AHAuthorizationActivity.class));
                                    }
                                });
                                break;
                            default:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextUtils.isEmpty(message)) {
                                            Toast.makeText(getBaseContext(), "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                break;
                        }
                        Log.d(responce);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Verifies the typed password on the server. Code 1 passes the same password to commitInfo,
     * which starts its own thread. Code 0 shows a wrong-password toast. Code 2 offers a password
     * reset. Other codes do nothing.
     */
    private void checkPsw(final String password) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<FormItem> params = new ArrayList<FormItem>();
                params.add(new StringFormItem("password", password));
                try {
                    String responce = HttpRequestClient.doWebRequest("userinfo/checkPassword", HttpRequest.HttpType.POST, params, null);
                    JSONObject jsonObject = new JSONObject(responce);
                    int code = jsonObject.getInt("code");
                    final String message = jsonObject.getString("message");
                    switch (code) {
                        case 1:
                            commitInfo(password);
                            break;
                        case 0:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (TextUtils.isEmpty(message)) {
                                        Toast.makeText(getBaseContext(), "密码不正确", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            break;
                        case 2:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Ok clears the password field and opens JmtRenewPwdActivity
                                    // with the "CZMM" businessCode and key_finish. Cancel and
                                    // dismiss leave the form unchanged, so the user can edit and
                                    // submit again.
                                    new AppDialog.Builder(SupplementInfoActivity.this)
                                            .setMsg("为了您的账户安全，请重置密码增强密码保密强度")
                                            .setOk("重置密码")
                                            .setCancel("取消")
                                            .setClickListener(new AppDialog.OnClickListener() {
                                                @Override
                                                public void onOkClick(String input) {
                                                    etPassword.setText(null);
                                                    Intent intent = new Intent(getActivity(), JmtRenewPwdActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("businessCode", "CZMM");
                                                    intent.putExtras(bundle);
                                                    intent.putExtra("key_finish", true);
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onCancelClick() {

                                                }

                                                @Override
                                                public void onDismiss() {

                                                }
                                            }).create().show();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // A network or JSON failure is only printed. The user gets no toast, and
                    // commitInfo is not called.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
