/*
 * Keeps the signed-in session in the static field currentLoginInfo and rebuilds it from
 * SharedPrefManager when it is missing, so any screen can ask for the session without passing it
 * around. setCurrentUser writes the login to preferences, fills the in-memory session, broadcasts
 * login success and binds the user for messages on a background thread. Loading the class runs
 * tryAutoLogin(false), which restores the session from preferences when auto-login is on. logout
 * reverses all of this: it writes a log entry and unbinds, clears stored data, broadcasts the
 * logout, may open the login screen, and then drops the session and third-party login values.
 */
package com.quaviro.sled.authentication;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.reslib.utils.Log;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.service.UserBindMessageDS;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.util.Util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {

    /**
     * Declared above the static block on purpose: static initializers run in source order, so spm
     * is already set when tryAutoLogin reads it during class loading.
     */
    public static SharedPrefManager spm = SharedPrefManager.getInstance(BingoApplication.getInstance());

    /**
     * A null value means no in-memory session. tryAutoLogin, getLoginInfo, setLoginInfo and
     * setCurrentUser set it, and logout clears it.
     */
    protected static LoginInfo currentLoginInfo;

    static {
        // Runs once, on the first use of AuthManager, so a saved session is in place before any
        // caller reads it.
        tryAutoLogin(false);
    }

    public static void tryAutoLogin(boolean isNeedBackLoginActivity){
        // Restores only when the auto-login flag is exactly "1" and a user id is stored; for
        // example, a flag of "0" or a missing id returns at once and leaves currentLoginInfo
        // unchanged.
        if (!"1".equals(spm.getLoginAutoLogin()) || TextUtils.isEmpty(spm.getUserId()))
            return;
        try {
            Log.d("自动登录了，读取本地缓存");
            Log.d("login name" + spm.getLoginName());

            currentLoginInfo = new LoginInfo();
            currentLoginInfo.setUserId(spm.getUserId());
            currentLoginInfo.setLoginId(spm.getLoginName());
            // Sent after the session fields are filled, so receivers that call getLoginInfo find
            // the restored session.
            BingoApplication.getInstance().sendOrderedBroadcast(new Intent(CommonStatic.ACTION_LOGIN_SUCCESS), null);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Any failure ends in a logout that skips the login screen but still switches to
                // the home page.
                logout(false, true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Same restore steps as the one-argument version, but a failure shows a toast and logs out
     * without opening the login screen or going home.
     */
    public static void tryAutoLogin(){
        if(!"1".equals(spm.getLoginAutoLogin()) || TextUtils.isEmpty(spm.getUserId()))
            return;
        try{
            Log.d("自动登录了，读取本地缓存");
            Log.d("login name"+spm.getLoginName());
            currentLoginInfo = new LoginInfo();
            currentLoginInfo.setUserId(spm.getUserId());
            currentLoginInfo.setLoginId(spm.getLoginName());
            BingoApplication.getInstance().sendOrderedBroadcast(new Intent(CommonStatic.ACTION_LOGIN_SUCCESS), null);

        }catch(Exception e){
            BingoApplication.getInstance().postToast("自动登录失败", Toast.LENGTH_SHORT);
            e.printStackTrace();
            try{
                logout(false, false);
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }
    }

    public static boolean isLogin(){
        // Goes through getLoginInfo, so a login saved as a string in preferences counts even when
        // nothing is in memory yet. This is a different check from LoginInfo.isLogin, which reads
        // a separate boolean flag.
        return getLoginInfo() != null;
    }


    public static LoginInfo getLoginInfo() {
        // Rebuilt lazily from the string that setLoginInfo saved. If the text is not valid JSON,
        // the parse fails before any assignment and null is returned. If a key is missing, the
        // partly filled object stays cached.
        if (currentLoginInfo == null) {
            String content = SharedPrefManager.getInstance(BingoApplication.getInstance())
                    .getUserLoginInfo();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject object = new JSONObject(content);
                    currentLoginInfo = new LoginInfo();
                    currentLoginInfo.setUserId(object.getString("userId"));
                    currentLoginInfo.setLoginId(object.getString("loginId"));
                    currentLoginInfo.setPassWord(object.getString("passWord"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return currentLoginInfo;
    }


    public static String getUserId() {
        // Prefers the in-memory session and otherwise reads the stored id directly, without
        // building a LoginInfo.
        if (currentLoginInfo != null)
            return currentLoginInfo.getUserId();
        return SharedPrefManager.getInstance(BingoApplication.getInstance()).getUserId();
    }

    public static void setLoginInfo(LoginInfo currentLoginInfo) {
        AuthManager.currentLoginInfo = currentLoginInfo;
        // Passing null also clears the saved string, so a later getLoginInfo has nothing to
        // rebuild from.
        if (AuthManager.currentLoginInfo == null)
            SharedPrefManager.getInstance(BingoApplication.getInstance())
                    .saveUserLoginInfo(null);
        else
            SharedPrefManager.getInstance(BingoApplication.getInstance())
                    .saveUserLoginInfo(AuthManager.currentLoginInfo.toString());
    }

    public static void setCurrentUser(String user_id, String login_name, String login_pwd) {
        // Preferences are written first so that tryAutoLogin finds the flag "1" and the user id
        // after a restart. The login time is stored as decimal milliseconds.
        spm.setLoginLastDate(""+System.currentTimeMillis());
        spm.setLoginAutoLogin("1");
        spm.setLoginName(login_name);
        spm.setUserId(user_id);
        spm.setLastLoginName(login_name);

        currentLoginInfo = new LoginInfo();
        currentLoginInfo.setUserId(user_id);
        currentLoginInfo.setLoginId(login_name);
        currentLoginInfo.setPassWord(login_pwd);
        // Sets the separate boolean flag kept by LoginInfo, which AuthManager.isLogin never reads.
        LoginInfo.setIsLogin(true);

        JSONObject obj = new JSONObject();
        try {
            obj.put("UserID", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Broadcast only after the session exists, so receivers can read it. Binding and the
        // red-point broadcast come after.
        BingoApplication.getInstance().sendOrderedBroadcast(new Intent(CommonStatic.ACTION_LOGIN_SUCCESS), null);

        userBindMessageById();


        Intent intentBroadCast = new Intent(CommonStatic.ACTION_RECEIVE_ONE_MSG);
        JMTApplication.getInstance().sendBroadcast(intentBroadCast);   //send One Msg for show red  point
    }

    public static void userBindMessageById(){
        // Each call starts a new thread so the network request does not block the caller. Any
        // failure, including a reply that is not JSON, is printed and swallowed, and the caller
        // gets no result.
        Thread runnable  = new Thread(){

            public void run(){

                try {
                    String response = UserBindMessageDS.bindUserId();
                    Log.i("response----", "绑定" + response);
                    JSONObject responseJson = new JSONObject(response);
                    int code = responseJson.getInt("code");

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        runnable.start();

    }




    /**
     * 登出，然后返回到登录页面
     */
    public static void logout() {
        logout(true, true);
    }

    public static void logout(boolean isNeedBackLoginActivity, boolean isGoHome) {
        logout(isNeedBackLoginActivity, isGoHome, false, null);
    }

    /**
     * @param isNeedBackLoginActivity 是否需要退回到登陆界面
     * @param isGoHome   退出之前是否需要切换至应用首页
     * @param notGoMainAfterLogin 重新登录后是否不进入首页
     * @param loginMgHas 重新登录后向登陆页面传递的参数
     */
    public static void logout(boolean isNeedBackLoginActivity, boolean isGoHome, boolean notGoMainAfterLogin, Map<String, String> loginMgHas) {
        //保存退出登录日志
        saveLogoutLog();

        // saveLogoutLog runs before this while the session and stored values are still in place,
        // so the log entry and the unbind request get the user id.
        clearUserData();

        Intent clearIntent = new Intent();
        clearIntent.setAction(CommonStatic.ACTION_CLEAR_NOTIFICATION);
        // Limiting the broadcast to this app's package means only its own receivers get the
        // clear-notification request.
        clearIntent.setPackage(AppGlobal.packageName);
        BingoApplication.getInstance().sendOrderedBroadcast(clearIntent, null);

        BingoApplication.getInstance().sendOrderedBroadcast(new Intent(CommonStatic.ACTION_LOGIN_OUT), null);

        //激活JmtLoginActivity
        String packageName = Util.getCurProcessName(BingoApplication.getInstance());
        // The login screen opens only when asked for, when running in the main process, when a
        // current activity is known and when it is not already the login screen. For example, a
        // logout from a secondary process skips this step.
        if (isNeedBackLoginActivity
                && packageName.equals(AppGlobal.packageName)
                && BingoApplication.currentActivity != null
                && !BingoApplication.currentActivity.getClass().getName().contains("JmtLoginActivity")) {
            Intent intent = new Intent(CommonStatic.ACTION_LOGIN_ACTIVITY);
            intent.putExtra("ISGOHOME", isGoHome);
            intent.putExtra("not_go_main", notGoMainAfterLogin);
            // Each map entry becomes a string extra. A null or empty map adds none.
            if (loginMgHas != null && !loginMgHas.isEmpty()) {
                for (String key : loginMgHas.keySet()) {
                    intent.putExtra(key, loginMgHas.get(key));
                }
            }
            BingoApplication.currentActivity.startActivity(intent);
        }

        // Cleared only after the broadcasts and the activity start. From here on, isLogin depends
        // on whatever getLoginInfo can still find in preferences.
        currentLoginInfo = null;
        //清除第三方登陆Code
        SharedPrefManager.getInstance(BingoApplication.getInstance().getApplicationContext()).saveThirdLoginCodeKey(null);
        SharedPrefManager.getInstance(BingoApplication.getInstance().getApplicationContext()).saveThirdLoginType(null);
        SharedPrefManager.getInstance(BingoApplication.getInstance().getApplicationContext()).saveCheckThirdPartyResponse(null);
        SharedPrefManager.getInstance(BingoApplication.getInstance().getApplicationContext()).saveThirdAccountLoginCode(null);
        SharedPrefManager.getInstance(BingoApplication.getInstance().getApplicationContext()).saveLoginPassWord(null);

        // Resets the separate flag kept in the LoginInfo preferences file.
        LoginInfo.setIsLogin(false);

        Intent intentBroadCast = new Intent(CommonStatic.ACTION_RECEIVE_ONE_MSG);
        JMTApplication.getInstance().sendBroadcast(intentBroadCast); //send One Msg for show red  point

        Intent clearOneNotificationIntent = new Intent("com.prinono.jmt.action.CLEAR_NOTIFICATION");
        BingoApplication.getInstance().sendBroadcast(clearOneNotificationIntent);

    }

    /**
     * Clears the user model cache, the stored preferences and the HTTP client's session together.
     */
    private static void clearUserData() {
        UserModel.clear();
        SharedPrefManager.getInstance(JMTApplication.getInstance()).logout();
        HttpRequestClient.logout();
    }

    protected static void saveLogoutLog() {
        JSONObject json = new JSONObject();
        String userId = "";
        // With no session the id stays empty, so both the log entry and the unbind request are
        // sent with an empty account.
        LoginInfo userInfo = AuthManager.getLoginInfo();
        if (userInfo != null) {
            userId = userInfo.getUserId();
        }
        try {
            json.put("账号", userId);
            json.put("结果", "退出登录");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.savePlatLog("003", json.toString(), "loginout");


        Intent intent = new Intent(CommonStatic.ACTION_LOGIN_OUT_LOG);
        BingoApplication.getInstance().sendBroadcast(intent);


        String unBindUserID = userId;
        unBindMessage(unBindUserID);

    }

    private static void unBindMessage(final String unBindUserID) {
        // Same background pattern as userBindMessageById. The id is captured as final so the
        // thread can use it after logout has cleared the session.
        Thread runnable  = new Thread(){

            public void run(){

                try {
                    String response = UserBindMessageDS.unbindUserId(unBindUserID);
                    Log.i("response----", "解绑" + response);
                    JSONObject responseJson = new JSONObject(response);
                    int code = responseJson.getInt("code");

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        runnable.start();

    }


    /**
     * 清除屏幕锁
     *
     */
    public static void clearLock() {
        // Storing null removes the lock password for the current user id. getUserId falls back to
        // preferences, so this also works without an in-memory session.
        spm.setLockScreenPwd(AuthManager.getUserId(), null);
    }

}
