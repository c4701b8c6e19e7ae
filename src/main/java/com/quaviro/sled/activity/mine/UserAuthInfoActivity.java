/*
 * Shows and edits the signed-in user's real-name identity details (ID card number, name, sex,
 * nation) and submits them for verification. Cached auth data from AuthInfoModel fills the form
 * first, then the presenter is asked to refresh it, and the handler's messages re-run initAuthData
 * or confirm a submit. Typed and picked values are copied into userModel as they change, so the
 * save button validates and submits from userModel rather than from the views. A broadcast
 * receiver registered in onCreate collects identity-recognition results; a success code starts a
 * network fetch whose outcome is shown on the next onResume.
 */
package com.quaviro.sled.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.reslib.bean.IdentityResultBean;
import com.quaviro.reslib.network.InternetVisitor;
import com.quaviro.reslib.utils.Log;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.activity.JmtCommonDictActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.model.AuthInfoModel;
import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.presenter.IAuthLevelInfoPresenter;
import com.quaviro.sled.presenter.impl.AuthLevelInfoPresenter;
import com.quaviro.sled.util.CheckUtil;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.sled.widget.ColorTextView;
import com.quaviro.view.AppWaitDialog;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class UserAuthInfoActivity extends JMTBaseActivity {
    protected EditText cardNumView;//身份证
    protected View backView;//返回按钮
    protected EditText name;//姓名
    protected TextView sex;//性别
    protected TextView nation;//民族
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to decide
     * which userModel field the picked dictionary item fills.
     */
    private static final int RESULTCODE_NATION = 30;//民族的请求码
    private static final int RESULTCODE_SEX = 40;//性别的请求码
    private static final int RESULTCODE_MARRIAGE = 50;//婚姻状况的请求码
    protected ViewGroup listLayout;//list布局
    protected TextView res;//测试数据

    /**
     * The handler given to the presenter switches on these msg.what values.
     */
    private static final int ERROR = 0;
    private static final int SUCCESS = 1;
    private static final int SUCCESS_COMMIT = 2;
    private static final int ERROR_COMMIT = 3;
    protected UserModel userModel;
    private IAuthLevelInfoPresenter authInfoPresenter;

    private ColorTextView buttonClose;//关闭的按钮
    private EditText etPhone;    //电话

    private DictionaryModel serializable;
    /**
     * Written by the network callback inside IdentityReceiver and read in onResume, so a result
     * that arrives while another screen is in front is shown when the user returns.
     */
    private String identityResult = null;
    private IdentityReceiver identityReceiver;//证件识别结果的接收者，销毁时注销
    /**
     * ERROR, SUCCESS and message 4 all re-read the cached auth record via initAuthData. A
     * successful commit instead asks the presenter for fresh auth info, and a failed commit only
     * closes the wait dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    initAuthData();
                    dialog.dismiss();
                    break;
                case SUCCESS:
                    initAuthData();
                    dialog.dismiss();
                    break;
                case SUCCESS_COMMIT:
                    authInfoPresenter.getAuthInfo(true);
                    dialog.dismiss();
                    // The tip text comes from the message's data bundle under the key "message".
                    showTip(msg.getData().getString("message"));
                    break;
                case ERROR_COMMIT:
                    dialog.dismiss();

                    break;
                case 4:
                    initAuthData();
                    dialog.dismiss();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    private AppWaitDialog dialog;

    /**
     * Fills the form from the cached AuthInfoModel of the logged-in user and picks the mode.
     * Realname status 1 or 9 gives a masked, read-only view with a close button. Any other status
     * clears the card and name fields and offers save. No cached record falls back to
     * initListLayout.
     */
    private void initAuthData() {
        AuthInfoModel authInfoModel = AuthInfoModel.getAuthInfoModel(AuthManager.getLoginInfo().getUserModel().getUserId());
        if (authInfoModel != null) {
            userModel.setCardNum(authInfoModel.getCardNum());
            // Numeric sex 1 and 2 become the dictionary codes "M" and "W"; any other value leaves
            // userModel's sex unchanged.
            if (1 == authInfoModel.getSex()) {
                userModel.setSex("M");
            } else if (2 == authInfoModel.getSex()) {
                userModel.setSex("W");
            }
            userModel.setNation(authInfoModel.getNation());
            userModel.setFullName(authInfoModel.getFullName());
            authInfoModel.getCardNum();

            // Concatenating the int yields "1" or "2", which getSex maps to fixed text. For
            // example a sex of 0 gives "0", which matches no branch, so the label is set to null.
            sex.setText(getSex("" + authInfoModel.getSex()));
            String code = authInfoModel.getNation();
            nation.setText(getNation(code));

            if (authInfoModel.getRealnameAuth() == 1 || authInfoModel.getRealnameAuth() == 9) {
                String cardNun = authInfoModel.getCardNum();
                StringBuilder sb = new StringBuilder(cardNun);
                // Keeps the first 3 and last 4 characters and replaces the middle with the same
                // number of stars. For 18 characters, replace(3, 14) swaps 11 characters for 11
                // stars. Lengths other than 18, 17 or 15 are shown unmasked.
                if(cardNun.length() == 18) {
                    sb.replace(3, cardNun.length()-4, "***********");
                } else if(cardNun.length() == 17) {
                    sb.replace(3, cardNun.length()-4, "**********");
                } else if(cardNun.length() == 15) {
                    sb.replace(3, cardNun.length()-4, "********");
                }
                cardNumView.setText(sb);
                name.setText(authInfoModel.getFullName());
                showButton(true);
            } else {
                cardNumView.setText(null);
                name.setText(null);
                showButton(false);
            }
        } else {
            initListLayout();
            showButton(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before super.onCreate; with no local user the activity only shows the
        // login tip and finishes, so no layout, presenter or receiver is set up.
        if(!initData()) {
            super.onCreate(savedInstanceState);
            showTip(getResources().getString(R.string.toast_please_login));
            finish();
        } else {
            // authInfoPresenter must exist before initViews and the handler run, since both call
            // it.
            authInfoPresenter = new AuthLevelInfoPresenter(this, handler);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_user_auth_info);
            res = (TextView) findViewById(R.id.tv_res);
            //读身份证
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.bingosoft.identity");
            // The receiver is kept in a field so onDestroy can unregister it. It stays null when
            // initData failed, because this branch never ran.
            registerReceiver(identityReceiver = new IdentityReceiver(), intentFilter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // identityResult is cleared after handling, so each fetched result triggers at most one
        // toast. "0" also broadcasts a login-status refresh so other listeners re-read the user
        // state.
        if (!TextUtils.isEmpty(identityResult)) {
            switch (identityResult) {
                case "0":
                    //通知刷新登录状态
                    BingoApplication.getInstance().sendBroadcast(new Intent(CommonStatic.ACTION_MONITOR_USER_LOGIN_STATUS));
                    Toast.makeText(getBaseContext(), "认证成功", Toast.LENGTH_SHORT).show();
                    Log.d("认证成功");
                    break;
                case "1":
                    Toast.makeText(getBaseContext(), "认证失败", Toast.LENGTH_SHORT).show();
                    Log.d("认证失败");
                    break;
                default:
                    break;
            }

            identityResult = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (identityReceiver != null)
            unregisterReceiver(identityReceiver);
    }

    //显示进度框
    private void showDialogLoading(){
        dialog.show();
    }

    /**
     * Loads the user by the id stored in shared preferences; a null model means nobody is signed
     * in, and onCreate then finishes.
     */
    protected boolean initData() {
        SharedPrefManager prefManager = SharedPrefManager.getInstance(this);
        String userId = prefManager.getUserId();
        userModel = UserModel.getById(userId);
        return userModel == null ? false : true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The wait dialog is built here, before initAuthData, because the handler and the save
        // button both use it.
        dialog= new AppWaitDialog.Builder(getActivity()).setMsg(bingo.touch.core.R.string.committing_data_tip).setCancelable(false).create();
        View layoutTitle = findViewById(bingo.touch.core.R.id.head_bar_layout);
        layoutTitle.setBackgroundColor(Color.parseColor(colorValue));
        buttonClose = (ColorTextView) findViewById(R.id.button);
        buttonClose.setFillet(true);
        buttonClose.setRadius(5.0F);
        buttonClose.setBackColorSelected(Color.parseColor(colorValuePressed));
        buttonClose.setBackColor(Color.parseColor(colorValue));

        backView = findViewById(bingo.touch.core.R.id.back_view);
        listLayout = (ViewGroup) findViewById(R.id.list_layout);
        cardNumView = (EditText) findViewById(R.id.card_num);

        name = (EditText) findViewById(R.id.name);
        sex = (TextView) findViewById(R.id.sex);
        nation = (TextView) findViewById(R.id.nation);

        etPhone = (EditText) findViewById(R.id.et_m_act_user_auth_info_p_phone);
        // The phone field is filled from the login info, not from userModel.
        etPhone.setText(AuthManager.getLoginInfo().getUserModel().getMobile());

        // Shows cached data immediately, then requests fresh data. The handler's reply calls
        // initAuthData again to redraw with the result.
        initAuthData();
        //请求认证信息
        authInfoPresenter.getAuthInfo(true);
    }

    /**
     * readOnly true locks the fields and turns the button into a close action. false turns it into
     * save, which validates in order: card present, card format via CheckUtil, name, sex, nation.
     * The first failure shows a tip and stops. Only when all pass does it show the dialog and
     * commit.
     */
    private void showButton(boolean readOnly) {
        if (readOnly == true) {
            cardNumView.setEnabled(false);
            name.setEnabled(false);
            sex.setEnabled(false);
            nation.setEnabled(false);
            buttonClose.setText("关闭");
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } else {
            buttonClose.setText("保存");
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(userModel.getCardNum())){
                        showTip("身份证不可以为空！");
                    } else if (!CheckUtil.personIdValidation(userModel.getCardNum())){
                        showTip("身份证号格式错误");
                    } else if (TextUtils.isEmpty(userModel.getFullName())) {
                        showTip("姓名不能为空！");

                    } else if (userModel.getSex() == null || TextUtils.isEmpty(userModel.getSex())) {
                        showTip("请选择性别");
                    } else {
                        Log.i("hhhh",userModel.getNation() + "性别" + userModel.getSex());
                        if(userModel.getNation() == null || TextUtils.isEmpty(userModel.getNation())){
                            showTip("请选择民族");
                        } else {
                            //加载圈
                            showDialogLoading();
                            //提交信息
                            String sexType = "1";
                            // The sex may be a dictionary code ("M"/"W") or a numeric string
                            // ("1"/"2"); both are sent as "1" or "2", with "1" kept as the
                            // starting value when neither matches.
                            if (userModel.getSex() != null&&userModel.getSex().equals("M") || userModel.getSex().equals("1")){
                                sexType = "1";
                            }else if (userModel.getSex()!=null&&userModel.getSex().equals("W") || userModel.getSex().equals("2")){
                                sexType = "2";
                            }
                            authInfoPresenter.commitAuthInfo(userModel.getCardNum(), sexType, userModel.getNation(), userModel.getFullName());
                        }
                    }
                }
            });
        }
    }

    private void showTip(String msg) {
        toast.setText(msg);
        // Duration 0 is Toast.LENGTH_SHORT. The toast field is reused, so a new tip replaces the
        // text of one still showing.
        toast.setDuration(0);
        toast.show();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });//返回按钮事件
        // Every edit copies the trimmed text into userModel, which the save button later reads.
        // The name watcher below does the same for the full name.
        cardNumView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                userModel.setCardNum(editable.toString().trim());
            }
        });
        sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sex and nation are chosen in JmtCommonDictActivity, using the dictionary type
                // code and title; the chosen item returns through onActivityResult.
                Intent intent = new Intent(getActivity(), JmtCommonDictActivity.class);
                intent.putExtra("TITLEP", "性别");
                intent.putExtra("TYPECODE", "SEX");
                startActivityForResult(intent, RESULTCODE_SEX);
            }
        });
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                userModel.setFullName(editable.toString().trim());
            }
        });

        nation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), JmtCommonDictActivity.class);
                intent.putExtra("TITLEP", "民族");
                intent.putExtra("TYPECODE", "NATION");
                startActivityForResult(intent, RESULTCODE_NATION);
            }
        });

    }

    /**
     * Used when there is no cached auth record. Card and name are cleared. Sex and nation labels
     * come from userModel, and getSex and getNation may write default codes back into it.
     */
    protected void initListLayout() {
        UserModel model = userModel;
        String cardNun = model.getCardNum();
        cardNumView.setText(null);//身份证号码
        sex.setText(getSex(model.getSex()));//性别
        name.setText(null);//姓名
        nation.setText(getNation(model.getNation()));//民族
    }

    /*
    * 获取性别显示文字
    * */
    private String getSex(String sex) {
        // Returns display text for a sex value. If the value is empty, the first SEX dictionary
        // entry is used and its code is also stored in userModel as a default. "M" or "W" is
        // looked up by code in the dictionary, and the last match wins. "1" or "2" maps to fixed
        // text. Any other value returns null.
        List<DictionaryModel> dictionaryModels = DictionaryModel.getList("SEX");
        String key;
        String value = null;
        if (TextUtils.isEmpty(sex)) {
            value = dictionaryModels.get(0).getText();
            userModel.setSex(dictionaryModels.get(0).getCode());
        } else if ("M".equals(sex) || "W".equals(sex)) {
            for (int i = 0; i < dictionaryModels.size(); i++) {
                DictionaryModel dictionaryModel = dictionaryModels.get(i);
                key = dictionaryModel.getCode();
                if (sex.equals(key)){
                    value = dictionaryModel.getText();
                }
            }
        } else if ("1".equals(sex) || "2".equals(sex)) {
            // Numeric values skip the dictionary, so they show fixed text even if the dictionary
            // wording differs.
            if ("1".equals(sex)) {
                value = "男";
            } else if ("2".equals(sex)) {
                value = "女";
            }
        }
        return value;
    }

    /*
     * 获取婚姻状况显示文字
     * */
    private String getMarriage() {
        // Falls back to the first MARRY entry's text when the code is empty or not found; unlike
        // getNation, it does not write the fallback back to userModel.
        List<DictionaryModel> dictionaryModels = DictionaryModel.getList("MARRY");
        String code = userModel.getMarriage();
        String value = null;
        if (TextUtils.isEmpty(code)) {
            value = dictionaryModels.get(0).getText();
        } else {
            DictionaryModel dictionaryModel = DictionaryModel.getTextByCode(code, "MARRY");
            if (dictionaryModel == null){
                value = dictionaryModels.get(0).getText();
            }else  {
                value = dictionaryModel.getText();
            }
        }
        return value;
    }

    //获取民族显示文字
    private String getNation(String code) {
        // An empty or unknown code falls back to the first NATION entry and writes that entry's
        // code into userModel. A later save therefore submits that default nation unless the user
        // picks another.
        List<DictionaryModel> dictionaryModels = DictionaryModel.getList("NATION");
        String value;
        if (TextUtils.isEmpty(code)) {
            value = dictionaryModels.get(0).getText();
            userModel.setNation(dictionaryModels.get(0).getCode());
        } else {
            DictionaryModel countryMessageModel = DictionaryModel.getTextByCode(code, "NATION");
            if (countryMessageModel == null) {
                value = dictionaryModels.get(0).getText();
                userModel.setNation(dictionaryModels.get(0).getCode());
            } else {
                value = countryMessageModel.getText();
            }
        }
        return value;
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Only a null data intent is ignored. Otherwise the MODEL extra is cast to
        // DictionaryModel, and the request code picks which userModel field receives its code.
        if (data != null) {
            //获取选择的字典项
            serializable = (DictionaryModel) data.getSerializableExtra("MODEL");
            switch (requestCode) {
                case RESULTCODE_NATION:
                    userModel.setNation(serializable.getCode());
                    nation.setText(serializable.getText());
                    break;
                // Marriage only updates the model; this screen has no marriage view to refresh.
                case RESULTCODE_MARRIAGE:
                    userModel.setMarriage(serializable.getCode());
                    break;
                case RESULTCODE_SEX:
                    userModel.setSex(serializable.getCode());
                    sex.setText(serializable.getText());
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 证件识别翻页接受回调
     */
    private class IdentityReceiver extends BroadcastReceiver {

        /**
         * Handles identity-recognition broadcasts. The status comes from the "ret" entry of the
         * "wzresp" bundle, not from the top-level "ret" extra, which is only logged. Codes 101 to
         * 105 show a failure toast. 110 fetches the result from the server. The whole bundle is
         * then dumped into the res view.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("action==" + intent.getAction());
            Log.d("ret==" + intent.getIntExtra("ret", 0));
            String ss = "";
            Bundle bundle = intent.getBundleExtra("wzresp");
            if (bundle != null) {
                // The value is compared as a string, so a numeric 110 and the text "110" are
                // handled alike. Codes not listed fall through to the bundle dump only.
                String ret = bundle.get("ret").toString();
                switch (ret){
                    case "101":
                       Toast.makeText(getBaseContext(), "调起失败，缺少参数", Toast.LENGTH_SHORT).show();
                        break;
                    case "102":
                        Toast.makeText(getBaseContext(), "调起失败，无效的cert_token", Toast.LENGTH_SHORT).show();
                        break;
                    case "103":
                        Toast.makeText(getBaseContext(), "调起失败，网络超时", Toast.LENGTH_SHORT).show();
                        break;
                    case "104":
                        Toast.makeText(getBaseContext(), "调起失败，微证后台错误", Toast.LENGTH_SHORT).show();
                        break;
                    case "105":
                        Toast.makeText(getBaseContext(), "其他异常", Toast.LENGTH_SHORT).show();
                        break;
                    case "110":
                        //请求结果数据
                        InternetVisitor internetVisitor = new InternetVisitor();
                        // The fetch runs asynchronously for the logged-in user. Its callback only
                        // stores the data, and nothing is shown until onResume runs.
                        internetVisitor.getIdentityResult(AuthManager.getLoginInfo().getUserId(), new retrofit2.Callback<IdentityResultBean>() {
                            @Override
                            public void onResponse(Call<IdentityResultBean> call, Response<IdentityResultBean> response) {
                                IdentityResultBean body = response.body();
                                if (body!=null){
                                    Log.d(body.getData());
                                    // Stored as-is; onResume reacts only to "0" or "1".
                                    identityResult = body.getData();
                                } else {
                                    Log.d("拿不到结果");
                                }
                            }

                            @Override
                            public void onFailure(Call<IdentityResultBean> call, Throwable t) {
                                Log.d(t.getMessage());
                            }
                        });
                        break;
                }

                // Builds one line per bundle value, separated by CRLF, for the res text view, and
                // logs each key with its value.
                Set<String> set = bundle.keySet();
                if (set != null) {
                    Iterator<String> it = set.iterator();

                    while (it.hasNext()) {

                        String setKey = it.next();
                        ss += bundle.get(setKey).toString() + "\r\n";
                        Log.d("wzresp==" + setKey + " " + bundle.get(setKey).toString());
                    }
                }
                res.setText(ss);
            } else {
                Log.d("wzresp==is empty");
            }

        }
    }
}
