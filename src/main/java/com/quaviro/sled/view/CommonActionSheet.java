/*
 * Shows a login-dependent menu of app actions and turns each pick into a Message sent to the
 * caller's Handler. show picks one of three menus. Each click handler first hides the sheet, then
 * either posts a fixed message code, starts sharing, or runs a save or delete favourite request on
 * a new thread. Request threads report the server's message under "msg", with code 1002 after
 * saving, 1000 after deleting or 1003 on any exception, and broadcast a refresh action on success.
 * Only the Activity constructor sets appId and handler; the other constructors leave both null.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.MessageCodeModel;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.sled.util.ShareUtil;
import com.quaviro.util.Method;
import com.quaviro.view.ActionSheet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *  通用点击按钮事件列表类
 */
public class CommonActionSheet extends ActionSheet {

    public CommonActionSheet(Context context) {
        super(context);
    }
    /**
     * Menu types accepted by show(int); the item order in each menu below defines the index each
     * click handler receives.
     */
    public static final int COMMON_TYEP = 0;
    public static final int COLLECT_APP_TYEP = 1;
    public static final int UNCOLLECT_APP_TYEP = 2;


    private String appId;

    private android.os.Handler handler;

    private Activity activity;

    public CommonActionSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonActionSheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needed for any menu pick that posts a message or sends a request, since those use handler
     * and appId.
     */
    public CommonActionSheet(Activity context, String appId, android.os.Handler handler) {
        super(context);
        activity = context;
        this.appId = appId;
        this.handler = handler;
    }

    public void show(int type){
        // A logged-out user always gets the two-item menu, whatever type was asked for; a type
        // outside 0 to 2 shows nothing.
        if(!AuthManager.isLogin())
            type = 0;
        switch(type){
            case COMMON_TYEP:
                common();
                break;
            case COLLECT_APP_TYEP:
                collectActionSheet();
                break;
            case UNCOLLECT_APP_TYEP:
                unCollectActionSheet();
                break;
        }
    }

    /**
     * 发送刷新我的收藏页面广播
     */
    private void sendMyFavouriteBrocast() {
        // Runs on the request thread, and only after a successful save or delete; failures never
        // broadcast.
        Intent brocast = new Intent(CommonStatic.ACTION_REFRESH_MY_FAVOURITE_DATA);
        getContext().sendBroadcast(brocast);
    }

    private void common(){
        show(new String[]{"刷新", "意见反馈"}, new Method.Action1<Integer>() {
            @Override
            public void invoke(Integer index) {
                commonClick(index);
            }
        });
    }

    private void collectActionSheet() {
        show(new String[]{"收藏", "分享", "刷新", "意见反馈"}, new Method.Action1<Integer>() {
            @Override
            public void invoke(Integer index) {
                collectorClick(index);
            }
        });
    }

    private void unCollectActionSheet() {
        show(new String[] { "取消收藏", "分享", "刷新", "意见反馈" }, new Method.Action1<Integer>() {
            @Override
            public void invoke(Integer index) {
                unCollectorClick(index);
            }
        });
    }

    /**
     * Here index 0 sends 1001 and index 1 sends 1004. The same codes come from indices 2 and 3 of
     * the other menus, so the handler sees one code per action whichever menu was shown.
     */
    private void commonClick(int index){
        hide();
        if(index == 0){
            Message message = new Message();
            message.what = 1001;
            handler.sendMessage(message);
        } else if(index == 1) {
            Message message = new Message();
            message.what = 1004;
            handler.sendMessage(message);
        }
    }

    /**
     * 点击收藏菜单
     * 点击"收藏"，调“myFavourite/saveMyFavouriteApp”接口，收藏此应用
     */
    private void collectorClick(int index) {
        hide();
        if (index == 0) {
            collect();
        } else if(index == 1){
            // The share name and code come from ParseConfig keys, not from appId, and this sheet
            // is passed along to ShareUtil.
            String shareCode= ParseConfig.getInstance().getCfgString("shareCode");
            String shareName= ParseConfig.getInstance().getCfgString("shareName");
            ShareUtil.loadUrl(activity,shareName, shareCode,CommonActionSheet.this);
        }else if(index == 2){
            Message message = new Message();
            message.what = 1001;
            handler.sendMessage(message);
        } else if(index == 3) {
            Message message = new Message();
            message.what = 1004;
            handler.sendMessage(message);
        }
    }

    /**
     * 点击取消收藏菜单
     * 点击"取消收藏"，调“myFavourite/deleteMyFavouriteApp”接口，取消收藏此应用。
     */
    private void unCollectorClick(int index) {
        // Same index layout as collectorClick, except that index 0 deletes the favourite instead
        // of saving it.
        hide();
        if (index == 0) {
            uncollect();
        } else if (index == 1) {
            String shareCode= ParseConfig.getInstance().getCfgString("shareCode");
            String shareName= ParseConfig.getInstance().getCfgString("shareName");
            ShareUtil.loadUrl(activity,shareName, shareCode,CommonActionSheet.this);
        } else if (index == 2) {
            Message message = new Message();
            message.what = 1001;
            handler.sendMessage(message);
        } else if (index == 3) {
            Message message = new Message();
            message.what = 1004;
            handler.sendMessage(message);
        }
    }

    /**
     * 取消收藏
     */
    private void uncollect(){
        // The request runs off the UI thread; all results go back through handler, whose Looper
        // decides which thread handles them.
        Thread loadThread = new Thread(){
            @Override
            public void run() {
            List<FormItem> params = new ArrayList<FormItem>();
            params.add(new StringFormItem("appId", appId));
            final String url = "myFavourite/deleteMyFavouriteApp";
            String result;
            try {
                result = HttpRequestClient.doWebRequest(url, HttpRequest.HttpType.FORM, params, null);
                MessageCodeModel model = new MessageCodeModel();
                // A response that is not valid JSON throws here and is reported with code 1003
                // instead of 1000.
                model.loadFromJSONObject(new JSONObject(result));
                Message msg = new Message();
                msg.what = 1000;
                Bundle b = new Bundle();
                b.putString("msg", model.getMessage());
                msg.setData(b);
                handler.sendMessage(msg);
                // The broadcast follows the handler message, so the result text is already queued
                // before listeners are told to refresh.
                sendMyFavouriteBrocast();
            } catch (Exception e) {
                e.printStackTrace();
                operateError(e);
            }
            }
        };
        loadThread.start();
    }

    /**
     * 收藏
     */
    private void collect(){
        Thread loadThread = new Thread(){
            @Override
            public void run() {
            final String url = "myFavourite/saveMyFavouriteApp";
            List<FormItem> params = new ArrayList<FormItem>();
            // The save request always sends an empty remark alongside appId.
            params.add(new StringFormItem("remark", ""));
            params.add(new StringFormItem("appId", appId));
            String result;
            try {
                result = HttpRequestClient.doWebRequest(url, HttpRequest.HttpType.FORM, params, null);
                MessageCodeModel model = new MessageCodeModel();
                model.loadFromJSONObject(new JSONObject(result));
                Message msg = new Message();
                // The success code for saving is 1002, versus 1000 for deleting; both put the
                // server message under "msg".
                msg.what = 1002;
                Bundle b = new Bundle();
                b.putString("msg", model.getMessage());
                msg.setData(b);
                handler.sendMessage(msg);
                sendMyFavouriteBrocast();
            } catch (Exception e) {
                e.printStackTrace();
                operateError(e);
            }
            }
        };
        loadThread.start();
    }



    /**
     * 收藏/取消收藏操作时出错
     */
    private void operateError(Exception e){
        // Shared by both request threads, so code 1003 does not say whether a save or a delete
        // failed. getMessage may return null, in which case "msg" holds null.
        Message msg = new Message();
        msg.what = 1003;
        Bundle b = new Bundle();
        b.putString("msg", e.getMessage());
        msg.setData(b);
        handler.sendMessage(msg);
    }

}
