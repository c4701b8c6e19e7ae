/*
 * Holds the current user's id, login id and password. A process-wide boolean login flag is kept in
 * its own private preferences file. toString writes the text that AuthManager saves and later
 * parses back in getLoginInfo.
 */
package com.quaviro.sled.authentication;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.UserModel;

/**
 * 当前登录的用户信息
 *
 */
public class LoginInfo {

    protected String userId;
    protected UserModel userModel;
    protected String loginId;
    protected String passWord;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    protected static SharedPreferences sp;

    /**
     * Opened once and cached. Every later call returns the same SharedPreferences.
     */
    protected static SharedPreferences getSp(){
        if(sp==null)
            sp = BingoApplication.getInstance().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        return sp;
    }

    public static void setIsLogin(boolean isLogin){
        // commit writes synchronously, so a read right after sees the new value.
        getSp().edit().putBoolean("isLogin", isLogin).commit();
    }

    public static boolean isLogin() {
        boolean isLogin = getSp().getBoolean("isLogin", false);
        return isLogin;
    }

    public LoginInfo(){

    }


    public UserModel getUserModel(){
        // Looks the model up again on every call and replaces the cached field.
        userModel = UserModel.getById(userId);
        return userModel;
    }


    public String toString(){
        // The keys userId, loginId and passWord match the names getLoginInfo reads. A null field
        // is written as the quoted text null.
        return "{userId:\""+userId+"\",loginId:\""+loginId+"\",passWord:\""+passWord+"\"}";
    }
}
