/*
 * Signs in through a third-party identity using a user id, a special secret, a third-party id and
 * client credentials. It then fetches the profile and registers the current user with AuthManager.
 * Unlike the password login, it records the profile's full name as the user name and the special
 * secret as the password, and creates no local account record.
 */
package com.quaviro.sled.thread;

import bingo.sso.client.android.AuthenticationException;

import com.quaviro.exception.CustomException;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.datasource.UserInfoDS;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.UserModel;

import java.net.UnknownHostException;

/**
 * 登陆线程
 */
public class ThirdLoginThread extends CommonThread<Boolean> {

    protected String userId;
    protected String specialSecret;
    protected String thirdpartyId;
    protected String clientSecret;
    protected String clientId;


    /**
     * 登陆线程构造函数
     *
     * @param userId
     * @param specialSecret
     * @param thirdpartyId
     * @param clientSecret
     * @param clientId
     */
    public ThirdLoginThread(String userId, String specialSecret, String thirdpartyId, String clientSecret, String clientId) {
        this.userId = userId;
        this.specialSecret = specialSecret;
        this.thirdpartyId = thirdpartyId;
        this.clientSecret = clientSecret;
        this.clientId = clientId;
    }

    @Override
    public Boolean loadData() throws Exception {
        // A false return from login becomes an exception, so true is returned only when the
        // profile fetch that follows also succeeds.
        if (!HttpRequestClient.login(userId, specialSecret, thirdpartyId, clientSecret, clientId, false))
            throw new Exception("login fail!");
        UserModel userModel = UserInfoDS.getUserInfo();
        AuthManager.setCurrentUser(userModel.getUserId(), userModel.getFullName(), specialSecret);
        return true;
    }


    @Override
    public void success(Boolean data) {
    }

    @Override
    public void error(Exception e) {
    }

    /**
     * 根据错误类型 获取错误信息
     *
     * @param e
     * @return
     */
    public static String getErrorMsg(Exception e) {
        String msg = "登录失败!";
        // Unknown-host errors get a fixed network message, and auth and custom exceptions pass
        // their own message; everything else keeps the generic text.
        if (e instanceof UnknownHostException) {
            msg = "网络不给力，请检查网络。";
        } else if (e instanceof AuthenticationException
                || e instanceof HttpRequestClient.AuthException || e instanceof CustomException) {
            msg = e.getMessage();
        }
        return msg;

    }

}
