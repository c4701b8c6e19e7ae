/*
 * Shows one service-guide entry, fetched as JSON from the appUrl passed in the launching Intent,
 * with pull-to-refresh. initViews binds the views and ends in initScrollView, which shows the
 * loading view and calls getRemoteHandleAffairs. That method runs the request on a new thread and
 * hands the response's "data" object to initData. initData parses the fields, the material list
 * and the app list on that background thread. It then posts one Runnable to the UI thread that
 * fills the text rows through initDataShow, wires the attachment link and sets up the service
 * buttons through initBtnState. Both the success and failure paths of a fetch end the pull
 * animation and hide the loading view.
 */
package com.quaviro.sled.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.activity.PhotoViewActivity;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.util.StretchUtil;
import com.quaviro.util.NetworkUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AffairsGuideDetailsActivity extends JMTBaseActivity {

    /**
     * 默认显示的行数
     */
    private int defaultLine = 3;
    private View titleBarLayout;
    private View backView;
    private TextView titleCenter;
    /**
     * Set from the "appUrl" Intent extra in initViews and used unchanged by every fetch, including
     * pull-to-refresh.
     */
    private String appUrl = "";

    private TextView deptname;
    private TextView servicename;
    private TextView lawlimitinfo;
    private TextView chargetype;
    private TextView addtype;
    private TextView accordingTxt;
    private TextView applyTerm;
    private TextView materialList;
    private TextView procedure;
    private TextView lawLimitTime;
    private TextView acceptAddress;
    private TextView contactphone;
    private TextView monitorcomplain;
    private View accordingLayout;
    private View chargeTypeLayout;
    private View applytermLayout;
    private View materialListLayout;
    private View procedureLayout;
    private View lawLimitTimeLayout;
    private View lawlimitinfoLayout;
    private View deptnameLayout;
    private View acceptaddressLayout;
    private View contactphoneLayout;
    private View monitorcomplainLayout;
    private View filepathLayout;
    private TextView infoname;
    private TextView filepathName;
    private View accepttimeLayout;
    private TextView accepttime;
    private View bid;//在线办事
    private View query;//在线查询
    private View comment;//在线评价
    /**
     * Parent of the three service buttons; initBtnState makes it visible only when at least one
     * app of type 1, 2 or 3 is present, and hides it otherwise.
     */
    private View btnContainerLayout;
    /**
     * Each of these title views is passed to StretchUtil together with its matching text view, as
     * the arrowView argument of initDataShow.
     */
    private TextView deptnameTitle;
    private TextView lawlimitinfoTitle;
    private TextView chargetypeTitle;
    private TextView materialListTitle;
    private TextView procedureTitle;
    private TextView accordingTxtTitle;
    private TextView applyTermTitle;
    private TextView lawLimitTimeTitle;
    private TextView acceptAddressTitle;
    private TextView contactphoneTitle;
    private TextView monitorcomplainTitle;
    private TextView accepttimeTitle;
    /**
     * Both are bound in initScrollView and used by the Runnables that initData and
     * getRemoteHandleAffairs post. They are ready before any fetch finishes, because
     * initScrollView binds them before it starts the first fetch.
     */
    private ScrollView scrollView;
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The findViewById lookups in initViews depend on this layout having been set first.
        setContentView(R.layout.activity_affairs_guide_details);
    }

    @Override
    protected void initViews() {
        super.initViews();

        getIntent().getStringExtra("cityId");
        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        appUrl = getIntent().getStringExtra("appUrl");

        titleBarLayout = findViewById(R.id.layout_parent);
        // Color.parseColor throws IllegalArgumentException if the inherited colorValue is not a
        // valid colour string.
        titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
        backView = findViewById(R.id.title_left_image);
        titleCenter = (TextView) findViewById(R.id.title_center_text);

        deptname = (TextView) findViewById(R.id.deptname);
        servicename = (TextView) findViewById(R.id.servicename);
        lawlimitinfo = (TextView) findViewById(R.id.lawlimitinfo);
        chargetype = (TextView) findViewById(R.id.chargetype);
        addtype = (TextView) findViewById(R.id.addtype);
        accordingTxt = (TextView) findViewById(R.id.according);
        applyTerm = (TextView) findViewById(R.id.applyterm);
        materialList = (TextView) findViewById(R.id.materialList);
        procedure = (TextView) findViewById(R.id.procedure);
        lawLimitTime = (TextView) findViewById(R.id.law_limit_time);
        acceptAddress = (TextView) findViewById(R.id.acceptaddress);
        contactphone = (TextView) findViewById(R.id.contactphone);
        monitorcomplain = (TextView) findViewById(R.id.monitorcomplain);

        accordingLayout = findViewById(R.id.accordingLayout);
        chargeTypeLayout = findViewById(R.id.charge_type_layout);
        applytermLayout = findViewById(R.id.applytermLayout);
        materialListLayout = findViewById(R.id.materialListLayout);
        procedureLayout = findViewById(R.id.procedureLayout);
        lawLimitTimeLayout = findViewById(R.id.lawLimitTimeLayout);
        lawlimitinfoLayout = findViewById(R.id.lawlimitinfoLayout);
        deptnameLayout = findViewById(R.id.deptnameLayout);
        acceptaddressLayout = findViewById(R.id.acceptaddressLayout);
        contactphoneLayout = findViewById(R.id.contactphoneLayout);
        monitorcomplainLayout = findViewById(R.id.monitorcomplainLayout);
        filepathLayout = findViewById(R.id.filepathLayout);
        infoname = (TextView) findViewById(R.id.infoname);
        filepathName = (TextView) findViewById(R.id.filepathName);
        accepttimeLayout = findViewById(R.id.accepttimeLayout);
        accepttime = (TextView) findViewById(R.id.accepttime);
        bid = findViewById(R.id.bid_id);
        query = findViewById(R.id.query_id);
        comment = findViewById(R.id.comment_id);
        btnContainerLayout = findViewById(R.id.btn_container_layout);

        deptnameTitle = (TextView) findViewById(R.id.deptnameTitle);
        lawlimitinfoTitle = (TextView) findViewById(R.id.lawlimitinfoTitle);
        chargetypeTitle = (TextView) findViewById(R.id.chargetypeTitle);
        materialListTitle = (TextView) findViewById(R.id.materialTitle);
        procedureTitle = (TextView) findViewById(R.id.procedureTitle);
        accordingTxtTitle = (TextView) findViewById(R.id.accordingTitle);
        applyTermTitle = (TextView) findViewById(R.id.applytermTitle);
        lawLimitTimeTitle = (TextView) findViewById(R.id.law_limit_timeTitle);
        acceptAddressTitle = (TextView) findViewById(R.id.acceptaddressTitle);
        contactphoneTitle = (TextView) findViewById(R.id.contactphoneTitle);
        monitorcomplainTitle = (TextView) findViewById(R.id.monitorcomplainTitle);
        accepttimeTitle = (TextView) findViewById(R.id.accepttimeTitle);

        //初始化滚动布局
        initScrollView();
    }

    /**
     * Runs on the fetch thread, so it only parses here and leaves all view work to one Runnable
     * posted with runOnUiThread. A null json does nothing. A JSONException from any step, such as
     * a missing key, skips the whole UI update and only ends the refresh. Other exceptions go up
     * to the catch in getRemoteHandleAffairs.
     */
    private void initData(JSONObject json) {
        if (json != null) {
            try {
                // getString on a JSON null returns the text "null", which is turned back into a
                // Java null here. Each key must still exist, or getString throws. For example,
                // {"servicename": null} gives serviceNameText == null.
                final String serviceNameText = json.getString("servicename").equals("null") ? null : json.getString("servicename");
                final String addTypeText = json.getString("addtype").equals("null") ? null : json.getString("addtype");
                final String accordingText = json.getString("according").equals("null") ? null : json.getString("according");
                final String applyTermText = json.getString("applyterm").equals("null") ? null : json.getString("applyterm");
                final String procedureText = json.getString("procedure").equals("null") ? null : json.getString("procedure");
                final String lawLimitTimeText = json.getString("lawlimitinfo").equals("null") ? null : json.getString("lawlimitinfo");
                final String promisDayinfoText = json.getString("promisdayinfo").equals("null") ? null : json.getString("promisdayinfo");
                final String chargeTypeText = json.getString("chargetype").equals("null") ? null : json.getString("chargetype");
                final String deptNameText = json.getString("deptname").equals("null") ? null : json.getString("deptname");
                final String acceptaddressText = json.getString("acceptaddress").equals("null") ? null : json.getString("acceptaddress");
                // Unlike the other fields, filepath maps a JSON null to "" rather than null, so
                // the image list built in the click listener never holds null.
                final String filepathurl = json.getString("filepath").equals("null") ? "" : json.getString("filepath");
                final String infoName = json.getString("infoname").equals("null") ? null : json.getString("infoname");
                final String accepttimeText = json.getString("accepttime").equals("null") ? null : json.getString("accepttime");
                final String contactphoneText = json.getString("contactphone").equals("null") ? null : json.getString("contactphone");
                final String monitorcomplainText = json.getString("monitorcomplain").equals("null") ? null : json.getString("monitorcomplain");
                final String appsText = json.getString("apps").equals("null") ? null : json.getString("apps");
                //校验应用列表格式，格式错误时走异常处理
                final List<AppModel> apps = new ArrayList<AppModel>();
                if (appsText != null) {
                    // A malformed apps value throws here and takes the catch branch, so nothing on
                    // screen is updated. Each app becomes a model for the service buttons.
                    JSONArray appsArray = new JSONArray(appsText);
                    for (int i = 0; i < appsArray.length(); i++) {
                        AppModel app = new AppModel();
                        app.loadFromJSONObject(appsArray.getJSONObject(i));
                        apps.add(app);
                    }
                }

                //初始化材料清单
                String tempListText = "";
                boolean isFisrt = true;
                // getJSONArray throws when "materialList" is missing or not an array, which takes
                // the catch branch like any other parse error.
                JSONArray materialListArray = json.getJSONArray("materialList");
                if (materialListArray != null) {
                    for (int i = 0; i < materialListArray.length(); i++) {
                        JSONObject jsonObject = materialListArray.getJSONObject(i);
                        String string = null;
                        // For each entry, tries keys material1, material2, and so on, up to as
                        // many keys as the array has entries, and keeps the last non-empty value.
                        // Missing keys throw and are ignored. Example: in a two-entry array, the
                        // entry {material1:"ID card"} is tried as material1 and material2 and
                        // yields "ID card".
                        for (int j = 0; j < materialListArray.length(); j++) {
                            try {
                                String tempStr = jsonObject.getString("material" + (j + 1));
                                if (tempStr != null && !TextUtils.isEmpty(tempStr)) {
                                    string = tempStr;
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (string != null && !TextUtils.isEmpty(string)) {
                            // The first item is stored without a leading line break. The text is
                            // shown through Html.fromHtml, which folds "\n" to a space: <br> breaks.
                            if (isFisrt) {
                                isFisrt = false;
                                tempListText = string;
                            } else {
                                tempListText += "<br>" + string;
                            }
                        }
                    }
                }
                // Copied to a final local so the UI Runnable can capture it.
                final String materialStr = tempListText;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null service name is shown as empty text in both the title bar and the
                        // name view.
                        titleCenter.setText(serviceNameText);
                        servicename.setText(serviceNameText);

                        // addtype keeps its layout text when the value is null or empty.
                        if (!TextUtils.isEmpty(addTypeText)) {
                            addtype.setText(addTypeText);
                        }

                        // The lawlimitinfo row is filled from promisdayinfo, while the value under
                        // the lawlimitinfo key goes to the lawLimitTime row further down.
                        initDataShow(lawlimitinfoLayout, lawlimitinfo, lawlimitinfoTitle, promisDayinfoText, defaultLine);

                        initDataShow(deptnameLayout, deptname, deptnameTitle, deptNameText, defaultLine);

                        initDataShow(accordingLayout, accordingTxt, accordingTxtTitle, accordingText, defaultLine);

                        initDataShow(chargeTypeLayout, chargetype, chargetypeTitle, chargeTypeText, defaultLine);

                        initDataShow(applytermLayout, applyTerm, applyTermTitle, applyTermText, defaultLine);

                        initDataShow(procedureLayout, procedure, procedureTitle, procedureText, defaultLine);

                        initDataShow(lawLimitTimeLayout, lawLimitTime, lawLimitTimeTitle, lawLimitTimeText, defaultLine);

                        initDataShow(acceptaddressLayout, acceptAddress, acceptAddressTitle, acceptaddressText, defaultLine);

                        initDataShow(contactphoneLayout, contactphone, contactphoneTitle, contactphoneText, defaultLine);

                        initDataShow(monitorcomplainLayout, monitorcomplain, monitorcomplainTitle, monitorcomplainText, defaultLine);

                        initDataShow(accepttimeLayout, accepttime, accepttimeTitle, accepttimeText, defaultLine);

                        // An empty material list leaves materialList untouched and, unlike the
                        // rows above, skips the StretchUtil setup.
                        if (!TextUtils.isEmpty(materialStr)) {
                            materialList.setText(Html.fromHtml(materialStr));
                            StretchUtil.getInstance(materialList, materialListTitle, defaultLine).initStretch();
                        }

                        // Only a non-empty infoname makes the attachment name clickable. A tap
                        // opens PhotoViewActivity with a one-element image list holding
                        // filepathurl, index 0, and the name under IMG_INFO_NAME.
                        if (!TextUtils.isEmpty(infoName)) {
                            // setFlags replaces the paint's flags with the underline flag alone.
                            infoname.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            infoname.setText(infoName);
                            infoname.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                                    Bundle b = new Bundle();
                                    ArrayList<String> list = new ArrayList<String>();
                                    list.add(filepathurl);
                                    b.putStringArrayList(CommonStatic.TAG_VIEW_IMAGE_LIST, list);
                                    b.putInt(CommonStatic.TAG_VIEW_IMAGE_INDEX, 0);
                                    b.putString("IMG_INFO_NAME", infoName);
                                    intent.putExtras(b);
                                    startActivity(intent);
                                }
                            });
                        }
                        // Called even when apps is empty, in which case the button container is
                        // hidden.
                        initBtnState(apps);
                        mPtrFrame.refreshComplete();//使控件停止刷新动作；
                        // Returns the view to the top once the new content is in place.
                        scrollView.scrollTo(0, 0);
                        hiddenLoading();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrame.refreshComplete();//使控件停止刷新动作；
                        scrollView.scrollTo(0, 0);
                        hiddenLoading();
                    }
                });
            }
        }
    }

    /**
     * 加载数据的显示和隐藏
     *
     * @param layout  显示数据的控件
     * @param txt     要显示的控件
     * @param content 要显示的文字
     */
    private void initDataShow(View layout, TextView txt, TextView arrowView, String content, int defaultLine) {
        // Null or empty content leaves the view's earlier text in place, so a refresh that drops a
        // field still shows the old value. Content is rendered as HTML through Html.fromHtml.
        // StretchUtil is set up either way with the given line count.
        if (!TextUtils.isEmpty(content)) {
            txt.setText(Html.fromHtml(content));

        }
        StretchUtil.getInstance(txt, arrowView, defaultLine).initStretch();
    }

    /**
     * 加载三个按钮的显示
     *
     * @param list
     */
    private void initBtnState(List<AppModel> list) {
        // Maps app type 1 to bid, 2 to query and 3 to comment, and ignores other types. When
        // several apps share a type, the last one's listener replaces the earlier ones. This
        // method only enables buttons and never disables them. Example: types [2, 5] enable query
        // alone and show the container, while an empty list hides it.
        boolean isShow = false;
        for (int i = 0; i < list.size(); i++) {
            final AppModel appModel = list.get(i);
            if (appModel.getAppType() == 1) {//在线办事
                isShow = true;
                bid.setEnabled(true);
                bid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All three buttons set action sheet type 1 and then hand their own model
                        // to AppUtil.startAppAuchCheck with a null second argument.
                        appModel.setActionSheetType(1);
                        AppUtil.startAppAuchCheck(AffairsGuideDetailsActivity.this, null, appModel);
                    }
                });
            }
            if (appModel.getAppType() == 2) {//在线查询
                isShow = true;
                query.setEnabled(true);
                query.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appModel.setActionSheetType(1);
                        AppUtil.startAppAuchCheck(AffairsGuideDetailsActivity.this, null, appModel);
                    }
                });
            }
            if (appModel.getAppType() == 3) {//在线评价
                isShow = true;
                comment.setEnabled(true);
                comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appModel.setActionSheetType(1);
                        AppUtil.startAppAuchCheck(AffairsGuideDetailsActivity.this, null, appModel);
                    }
                });
            }
        }
        if (isShow) {
            btnContainerLayout.setVisibility(View.VISIBLE);
        } else {
            btnContainerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow acts like the system back key.
                onBackPressed();
            }
        });
    }

    /**
     * Each call starts a new thread, so a pull during a running load can start a second request.
     * Any failure, including a non-object "data", is logged and initData is not called; the pull
     * animation and the loading view are then ended.
     */
    private void getRemoteHandleAffairs() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // doWebRequest returns the response text directly, which is why this runs on
                    // its own thread rather than the UI thread.
                    final String responseStr = HttpRequestClient.doWebRequest(appUrl);
                    JSONObject object = new JSONObject(responseStr);
                    final JSONObject result = object.getJSONObject("data");
                    // initData posts its own UI work and handles its own JSONException, so only
                    // other failures reach the catch below.
                    initData(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrame.refreshComplete();
                            hiddenLoading();
                        }
                    });
                }
            }
        }.start();
    }

    private void initScrollView() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.index_pull_refresh_scrollview);
        // Horizontal drags are not taken as pulls.
        mPtrFrame.disableWhenHorizontalMove(true);
        // Ties the header's last-update time to this activity.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the scroll view is already at its top; elsewhere the
                // drag scrolls the content instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Without a network, the pull ends at once and shows a toast, with no request. The
                // toast object is inherited from the base activity.
                if (!NetworkUtil.networkIsAvailable(getActivity())) {
                    mPtrFrame.refreshComplete();
                    toast.setText("当前网络不可用，请检查你的网络设置。");
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    getRemoteHandleAffairs();
                }
            }
        });
        // The first load shows the loading view and, unlike a pull, makes no network check before
        // fetching.
        showLoading();
        getRemoteHandleAffairs();
    }
}
