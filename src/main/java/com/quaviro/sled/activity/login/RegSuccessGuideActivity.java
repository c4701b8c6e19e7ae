/*
 * Shows the screen that follows registration: a tip with the new mobile number, a grid of up to
 * nine apps fetched for the current area, and two buttons that both log in with the number and
 * password passed in the intent. LoginPresenter reports its result as messages to the handler. The
 * button pressed sets a static flag just before the login call. When message 10001 arrives, the
 * flag decides between opening SupplementInfoActivity for a result and going straight to
 * MainActivity. initAreas fixes the area id before initData's background thread reads it, and
 * cityChange can replace it later.
 */
package com.quaviro.sled.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.reslib.view.ActionbarView;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.activity.mine.SupplementInfoActivity;
import com.quaviro.sled.adapter.RegSuccessGuideAdapter;
import com.quaviro.sled.datasource.RegSuccessGuideDS;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.presenter.ILoginPresenter;
import com.quaviro.sled.presenter.impl.LoginPresenter;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.sled.widget.FullyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述： 注册成功之后实名认证前的引导界面
 **/
public class RegSuccessGuideActivity extends JMTBaseActivity {
    private View goAuth; //去认证
    private View AuthLater; //稍后认证
    private TextView textTip;
    private FullyGridView gridView;
    private ActionbarView actionbar;
    private RegSuccessGuideAdapter adapter;
    private String mobileNum;
    private String psw;
    /**
     * Set by initAreas and cityChange; sent with the app-list request in initData.
     */
    protected String areaId; //当前用户选择的区域

    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";

    /**
     * Static, so all instances share it; each click writes it right before doLogin, and the
     * handler reads it when 10001 arrives.
     */
    private static boolean needAup = false;
    /**
     * Request code for SupplementInfoActivity; onActivityResult ignores results for any other
     * code.
     */
    public static final int REQ_CODE = 0x1003;
    /**
     * Values for the KEY_TYPE extra; initViews uses VALUE_TYPE_DEFAULT when the extra is absent.
     */
    public static final int VALUE_TYPE_INFO_SUPPLEMENT = 0x1;
    public static final int VALUE_TYPE_DEFAULT = 0x0;

    private int type = VALUE_TYPE_DEFAULT;
    private ILoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler field is set by its initializer before onCreate runs, so the presenter gets
        // a live handler and its results reach handleMessage below.
        loginPresenter = new LoginPresenter(this, handler);
        setContentView(R.layout.activity_reg_success_guide);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the guide only when the supplement screen returns supple_ok true; a cancelled
        // result or one with no data keeps it open.
        if (requestCode == REQ_CODE && data != null) {
            if (data != null && data.getBooleanExtra("supple_ok", false)) {
                finish();
            }

        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        mobileNum = getIntent().getStringExtra("mobileNum");
        psw = getIntent().getStringExtra("psw");
        type = getIntent().getIntExtra(KEY_TYPE, VALUE_TYPE_DEFAULT);

        // Must come before initData, whose background thread reads areaId.
        initAreas();
        textTip = findViewById(R.id.text_tip);
        // The string resource takes mobileNum as its format argument.
        textTip.setText(getResources().getString(R.string.register_success_tips, mobileNum));
        gridView = findViewById(R.id.gridview);
        goAuth = findViewById(R.id.go_auth);
        AuthLater = findViewById(R.id.auth_later);
        adapter = new RegSuccessGuideAdapter(this);

        gridView.setAdapter(adapter);

        actionbar = (ActionbarView) findViewById(R.id.abv_m_act_reg_success);
        actionbar.setBackgroundColor(Color.parseColor(colorValue));

        initData();

    }

    @Override
    public void cityChange(Intent data) {
        super.cityChange(data);

        // A null intent keeps the current area; the app list already shown is not fetched again
        // here.
        if (data != null) {
            mAreaModel = (AreaModel) data.getSerializableExtra("AREA_FLAG");
            areaId = mAreaModel.getAreaId();
        }
    }

    /**
     * mAreaModel 不会自动初始化，此处先手动初始化
     */
    private void initAreas() {
        setOpenCityMonitor(true);
        isNeedProvince = true;
        // The config flag chooses the level-1 area when true, otherwise the area currently
        // selected in Location.
        boolean homePageIsProvince = ParseConfig.getInstance().getCfgBoolean("homePageIsProvince");
        if (homePageIsProvince) {
            mAreaModel = AreaModel.getAreaByLevel(1);
        } else {
            mAreaModel = Location.getSelectArea();
        }
        areaId = mAreaModel.getAreaId();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        goAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before doLogin so the handler sees this choice when the success message
                // comes back.
                needAup = true;
                loginPresenter.doLogin(mobileNum, psw);

            }
        });
        AuthLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needAup = false;
                loginPresenter.doLogin(mobileNum, psw);
            }
        });
        actionbar.setListenEvent(new ActionbarView.ListenEvent() {
            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onRight() {

            }
        });

    }

    /**
     * Only 10001 acts; 10002 and 10005 are received and do nothing, and other codes go to the
     * default Handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001: // 登录成功
                    // The supplement screen is started for a result, so this guide stays
                    // underneath until onActivityResult sees supple_ok.
                    if (needAup) {
                        Intent intent = new Intent(RegSuccessGuideActivity.this, SupplementInfoActivity.class);
                        intent.putExtra("goMain", true);
                        startActivityForResult(intent, REQ_CODE);
                    } else {
                        finish();
                        Intent intent = new Intent(RegSuccessGuideActivity.this, MainActivity.class);
                        startActivity(intent);
                    }

                    break;
                case 10002:

                    break;
                case 10005:

                    break;
                default:
                    super.handleMessage(msg);
            }
        }

    };

    private void initData() {
        String title = getIntent().getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            actionbar.setTitle(title);
        }
        // The network call and JSON parsing run off the main thread; only the adapter update is
        // posted back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                List<AppModel> appList = new ArrayList<>();
                try {
                    String response = RegSuccessGuideDS.getRealNameApp(areaId);
                    Log.i("response", response);
                    JSONObject json = new JSONObject(response);
                    // If dataIsNull is true, the empty list is still posted, which clears the
                    // grid.
                    if (!json.getBoolean("dataIsNull")) {
                        JSONArray array = json.getJSONArray("data");


                        // At most nine items are taken: 12 entries give 9, and 5 entries give 5.
                        int count = 9;
                        if (array.length() <= 9) {
                            count = array.length();
                        }

                        for (int i = 0; i < count; i++) {
                            AppModel appModelTemp = new AppModel();
                            JSONObject jsonObject = array.getJSONObject(i);
                            appModelTemp.loadFromJSONObject(jsonObject);
                            appModelTemp.setActionSheetType(1);
                            appList.add(appModelTemp);
                        }

                    }


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.replaceAll(appList);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the screen goes away.
        loginPresenter.destroy();
    }

}
