/*
 * Base for the app's activities. onCreate first creates a loading dialog and derives a pressed
 * variant of the application theme color, and only then calls the parent onCreate. initViews
 * registers a receiver for area-change broadcasts, but only when setOpenCityMonitor(true) was
 * called before initViews runs. Each accepted broadcast stores the area in mAreaModel and calls
 * cityChange, which subclasses override. showLoading and hiddenLoading toggle the shared dialog.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.util.InitSystembar;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.view.AppWaitDialog;

public class JMTBaseActivity extends BaseActivity {
    /**
     * Holds the most recent area taken from an area-change broadcast, or null if none has arrived
     * yet.
     */
    protected AreaModel mAreaModel;
    /**
     * Fixed once at construction and not recomputed when the stored password later changes.
     */
    public boolean needGestureLock;
    /**
     * When false, level "1" areas are ignored and only other levels reach cityChange.
     */
    protected boolean isNeedProvince = true;
    protected boolean isOpenCityMonitor = false;
    protected String colorValue;
    /**
     * The theme color with added alpha when it is a 7-character value, otherwise the same value as
     * colorValue.
     */
    protected String colorValuePressed;
    public boolean isOpenCityMonitor() {
        return isOpenCityMonitor;
    }

    public void setOpenCityMonitor(boolean openCityMonitor) {
        isOpenCityMonitor = openCityMonitor;
    }

    public JMTBaseActivity() {
        needGestureLock = needGestureLock();
    }

    protected boolean needGestureLock() {
        // True only when a non-empty lock-screen password is stored for the current user id.
        return !TextUtils.isEmpty(SharedPrefManager.getInstance(getActivity()).getLockScreenPwd(AuthManager.getUserId()));
    }
    private AppWaitDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog is built before anything else so showLoading never sees a null field.
        loadingDialog = new AppWaitDialog.Builder(this).create();
        colorValue = JMTApplication.colorValue;
        // For example, "#1A2B3C" becomes "#CC1A2B3C", which adds alpha 0xCC (204 of 255, about 80%
        // opaque). Any other length is copied unchanged.
        if (!TextUtils.isEmpty(colorValue)&&colorValue.length()==7) {
            colorValuePressed = colorValue.substring(0, 1) + "CC" + colorValue.substring(1, 7);
        }else{
            colorValuePressed = colorValue;
        }
        // The parent is called last, so anything that runs inside it already sees the dialog and
        // both colors.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 切换城市时进行操作，该函数可在子类中重写
     * @param intent
     */
    public void cityChange(Intent intent){

    }

    @Override
    protected void initViews() {
        super.initViews();
        InitSystembar.initSystemBar(getActivity());
        if (isOpenCityMonitor()) {
            registerReceiver(new BroadcastReceiver() {
                                         @Override
                                         public void onReceive(Context context, Intent intent) {
                                             if (intent != null) {
                                                 mAreaModel = (AreaModel) intent.getSerializableExtra("AREA_FLAG");
                                             /*
                                             * 如果当前界面需要监听省，则直接实现cityChange方法，
                                             * 如果不需要监听省，则只需要监听市或区被选择
                                             * */
                                                 if(isNeedProvince && mAreaModel.getLevel().equals("1")) {
                                                     cityChange(intent);
                                                 }else if(!mAreaModel.getLevel().equals("1")){
                                                     cityChange(intent);
                                                 }
                                             }

                                         }
                                     },
                    new IntentFilter(CommonStatic.ACTION_CHANGE_AREA));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void showLoading(){
        // Skips the call when the dialog is already visible or the activity is finishing.
        if(!loadingDialog.isShowing()&&!this.isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hiddenLoading(){
        // Dismisses only a visible dialog, and not while the activity is finishing.
        if(loadingDialog.isShowing()&&!this.isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
