/*
 * Runs account/password and third-party logins on background threads and reports each outcome to
 * the view's Handler through sendMessage using a numeric what code. The codes are 10001 on
 * success, 10005 on failure with the exception text under "e", and 10002 when a pending password
 * login is cancelled. doLogin keeps an isLogin flag, so a second call while a login is running
 * cancels it instead of starting another. After a successful password login, the password is
 * stored in shared preferences and a login-status broadcast is sent before the Handler is told.
 * The remaining methods only open the registration, password-renewal, terms and feedback screens.
 */
package com.quaviro.sled.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quaviro.BingoApplication;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.PushApplication;
import com.quaviro.sled.activity.JmtClauseActivity;
import com.quaviro.sled.activity.JmtRegActivity;
import com.quaviro.sled.activity.JmtRenewPwdActivity;
import com.quaviro.sled.presenter.CommonPresenter;
import com.quaviro.sled.presenter.ILoginPresenter;
import com.quaviro.sled.thread.LoginThread;
import com.quaviro.sled.thread.ThirdLoginThread;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.sled.util.SharedPrefManager;

public class LoginPresenter extends CommonPresenter implements ILoginPresenter {

    /**
     * Last password-login thread started; kept so that cancelLogin and destroy can interrupt it.
     */
    private LoginThread loginThread;
    /**
     * True from the start of a password login until its success or error callback runs, or until a
     * second doLogin call cancels it.
     */
    private boolean isLogin = false;
    private Message msg;
    /**
     * Incremented on each password-login start and reset to 0 on success, error or cancel.
     */
    private int time = 0;

    public LoginPresenter(Context context, Handler myHandler) {
        super(context, myHandler);
    }

    @Override
    public void doLogin(final String account, final String pwd) {
        // The flag makes doLogin a toggle. The first call starts a thread; a call while that
        // thread runs resets the flag, interrupts the thread and sends 10002; the call after that
        // starts afresh.
        if (!isLogin) {
            isLogin = true;
            time++;
            loginThread = new LoginThread(account, pwd) {
                @Override
                public void success(Boolean data) {
                    super.success(data);
                    // 保存密码到本地
                    SharedPrefManager sharedPrefManager = SharedPrefManager.getInstance(PushApplication.getInstance().getApplicationContext());
                    // Stores the pwd captured from the doLogin call, and only after the server has
                    // accepted it.
                    sharedPrefManager.saveLoginPassWord(pwd);
                    
                    //广播通知有用户完成登陆了
                    BingoApplication.getInstance().sendBroadcast(new Intent(CommonStatic.ACTION_MONITOR_USER_LOGIN_STATUS));

                    msg = new Message();
                    msg.what = 10001;
                    sendMessage(msg);

                    time = 0;
                    isLogin = false;
                }

                @Override
                public void error(Exception e) {
                    super.error(e);

                    msg = new Message();
                    msg.what = 10005; // 失败
                    Bundle b = new Bundle();
                    b.putString("e", e.getMessage());
                    msg.setData(b);
                    sendMessage(msg);

                    time = 0;
                    isLogin = false;
                }
            };
            loginThread.start();
        } else {
            time = 0;
            isLogin = false;
            cancelLogin();

            msg = new Message();
            msg.what = 10002;
            sendMessage(msg);
        }
    }

    @Override
    public void quitReg() {
        Intent intent = new Intent(getContext(),JmtRegActivity.class);
        startActivity(intent);
    }

    @Override
    public void renewPwd() {
        Intent intent = new Intent(getContext(),JmtRenewPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("businessCode","ZHMM");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void clause() {
        Intent intent = new Intent(getContext(), JmtClauseActivity.class);
        startActivity(intent);
    }

    @Override
    public void opinion() {
        CommonWebviewPresenter commonWebviewPresenter=new CommonWebviewPresenter(getContext());
        // The feedback page's title and code are read from two config keys and handed to
        // openCommonWebview as name first, then code.
        String noLoginopinionCode = ParseConfig.getInstance().getCfgString("noLoginopinionCode");
        String noLoginopinionName = ParseConfig.getInstance().getCfgString("noLoginopinionName");
        commonWebviewPresenter.openCommonWebview(noLoginopinionName, noLoginopinionCode);
    }

    @Override
    public void destroy() {
        cancelLogin();
    }

    @Override
    public void cancelLogin() {
        if (loginThread != null) {
            loginThread.interrupt();
        }
    }

    @Override
    public void thirdLogin(String userId, String specialSecret, String thirdpartyId, String clientSecret, String clientId) {
        // Unlike doLogin, this keeps no flag and no field. Each call starts an independent thread
        // that cancelLogin cannot interrupt, and no password is saved.
        new ThirdLoginThread(userId, specialSecret, thirdpartyId, clientSecret, clientId) {
            @Override
            public void success(Boolean data) {
                super.success(data);
                //广播通知有用户完成登陆了
                BingoApplication.getInstance().sendBroadcast(new Intent(CommonStatic.ACTION_MONITOR_USER_LOGIN_STATUS));

                msg = new Message();
                msg.what = 10001;
                sendMessage(msg);
            }

            @Override
            public void error(Exception e) {
                super.error(e);

                msg = new Message();
                msg.what = 10005; // 失败
                Bundle b = new Bundle();
                b.putString("e", e.getMessage());
                msg.setData(b);
                sendMessage(msg);
            }
        }.start();
    }
}
