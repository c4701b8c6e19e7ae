/*
 * Registers this device with the push server over HTTP POST. The server answers with ip, port, cid
 * and accessToken; these are saved to preferences and MessageService is then started to open the
 * push connection. Failures from the request and from a reply without an info object share one
 * static counter. The first three failures retry at once; the fourth schedules a two-minute alarm
 * that broadcasts the wake action and resets the counter. The nonce sent with each request is
 * created once and persisted, so every attempt signs the same value.
 */
package com.melvirex.common.tcp.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaviro.reslib.utils.Log;
import com.melvirex.common.base.AppGlobal;
import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest.HttpType;
import com.quaviro.http.StringFormItem;
import com.melvirex.common.sign.JPushSign;
import com.melvirex.common.util.CommenKey;
import com.melvirex.common.util.DataUtil;
import com.melvirex.common.util.HttpUtil;
import com.melvirex.common.util.SharedPreferencesUtil;
import com.melvirex.sled.model.JPushInfoModel;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterService {

    /**
     * 1000 * 60 * 2 = 120000 ms, which is the two-minute delay before the alarm fires.
     */
    private static final long ALARM_INTERVAL = 1000 * 60 * 2;

    /**
     * A fixed request code combined with FLAG_UPDATE_CURRENT means a new alarm replaces any
     * pending one instead of adding a second.
     */
    private static final int WAKE_REQUEST_CODE = 6666;

    /**
     * Shared by both failure paths and reset on success or when an alarm is scheduled. Traced:
     * failures 1, 2 and 3 call doRegister again, and failure 4 is greater than 3, so it schedules
     * the alarm and sets the counter back to 0.
     */
    private static int failureTimes = 0;

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void doRegister() {
        String url = "/public/regist/regist";
        List<FormItem> params = new ArrayList<FormItem>();
        params.add(new StringFormItem("terminalType", AppGlobal.pushTerminalType));
        // nonceStr and sign both come from getNonceStr, which returns the stored value, so the
        // signature always matches the nonce sent alongside it.
        params.add(new StringFormItem("nonceStr", getNonceStr()));
        params.add(new StringFormItem("deviceName", AppGlobal.pushDeviceName));
        params.add(new StringFormItem("sign", getSignStr()));
        params.add(new StringFormItem("appId", AppGlobal.pushAppID));
        params.add(new StringFormItem("appKey", AppGlobal.pushAppKay));
        params.add(new StringFormItem("deviceUID", AppGlobal.pushDeviceUID));
        params.add(new StringFormItem("extJson", ""));
        Log.d("开始注册");
        // The request runs on a pool thread, and this callback runs on the main thread. A retry
        // simply queues another background request.
        HttpUtil.syncRequest(HttpType.POST, url, params, new HttpUtil.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    Log.d("注册成功");
                    Log.i("HTTP", "信息------------------>:");
                    JSONObject object = new JSONObject(result);
                    // A reply without a "success" key falls through with no retry and no counter
                    // change.
                    if (object.has("success")) {
                        Boolean success = object.getBoolean("success");
                        if (success) {
                            JSONObject info = null;
                            try {
                                // A missing "info" object is caught here and leads to the retry
                                // branch below.
                                info = object.getJSONObject("info");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (info != null) {

                                failureTimes = 0;
                                // If any of cid, ip, port or accessToken is missing, getString or
                                // getInt throws. The outer catch then swallows it with no retry.
                                Log.d("cid==" + info.getString("cid"));
                                JPushInfoModel pushInfo = new JPushInfoModel();
                                pushInfo.setIp(info.getString("ip"));
                                pushInfo.setPort(info.getInt("port"));
                                pushInfo.setCid(info.getString("cid"));
                                pushInfo.setToken(info.getString("accessToken"));
                                beginHttpRegisterService(pushInfo);
                                Log.i("HTTP", "信息:" + pushInfo.getCid());
                            } else {//info中返回的信息为null,需要在几分钟后再次重试
                                failureTimes++;
                                Log.i("HTTP", "failureTimes:" + failureTimes);
                                if (failureTimes > 3) {
                                    failureTimes = 0;
                                    AlarmManager alarmManager = (AlarmManager) DataUtil.instance.getSystemService(Context.ALARM_SERVICE);
                                    Intent alarmIntent = new Intent();
                                    alarmIntent.setAction("com.prinono.jmt.action.wake.connection.register");
                                    PendingIntent operation = PendingIntent.getBroadcast(DataUtil.instance, WAKE_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    // AlarmManager.RTC does not wake a sleeping device, so the
                                    // broadcast may arrive later than two minutes.
                                    alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + ALARM_INTERVAL, operation);
                                } else {
                                    doRegister();
                                }
                            }
                        } else {//注册返回的数据成功状态为false
                            // A success of false is only logged. It leaves the counter unchanged
                            // and does not retry.
                            Log.i("HTTP", "错误信息：" + object.getString("message") + "错误代码：" + object.getString("errCode"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String responseTip) {//http请求发生异常
                Log.i("HTTP", "请求异常------------------------------");
                failureTimes++;
                if (failureTimes > 3) {
                    failureTimes = 0;
                    AlarmManager alarmManager = (AlarmManager) DataUtil.instance.getSystemService(Context.ALARM_SERVICE);
                    Intent alarmIntent = new Intent();
                    alarmIntent.setAction("com.prinono.jmt.action.wake.connection.register");
                    PendingIntent operation = PendingIntent.getBroadcast(DataUtil.instance, WAKE_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + ALARM_INTERVAL, operation);
                } else {
                    doRegister();
                }
            }
        });
    }

    private static void beginHttpRegisterService(JPushInfoModel info) {
        // The info is saved before the service starts so that MessageService can read it back from
        // preferences.
        SharedPreferencesUtil.saveJPushInfo(DataUtil.instance, info);
        Intent intent = new Intent(DataUtil.instance, MessageService.class);
        intent.setAction("com.prinono.jmt.action.APNS_START_SERVICE");
        DataUtil.instance.startService(intent);
    }

    public static void beginService() {
        Intent intent = new Intent(DataUtil.instance, MessageService.class);
        intent.setAction("com.prinono.jmt.action.HTTP_REGISTER_SERVICE");
        DataUtil.instance.startService(intent);
    }


    /**
     * The nonce is read from preferences. Only when it is empty are nine random digits generated
     * and stored, so it stays stable across calls and restarts.
     */
    private static String getNonceStr() {//9位随机数

        String strRand = (String) SharedPreferencesUtil.getData(DataUtil.instance, CommenKey.RAND_NUMBER_KEY, "");//获取存储的随机数
        if (strRand == null || TextUtils.isEmpty(strRand)) {//未存储随机数,这里生成并保存
            for (int i = 0; i < 9; i++) {
                // Digits are appended to the text, so leading zeros survive; the result is always
                // nine characters. The value is saved after each digit, and the last save holds
                // all nine.
                strRand += "" + RANDOM.nextInt(10);
                SharedPreferencesUtil.saveData(DataUtil.instance, CommenKey.RAND_NUMBER_KEY, strRand);//存入SharedPreferences中
            }
        }

        return strRand;
    }

    private static String getSignStr() {
        // The signature combines app id, app key, the stored nonce and the app secret. Changing
        // any of them changes the sign the server checks.
        return JPushSign.appSign(AppGlobal.pushAppID, AppGlobal.pushAppKay, getNonceStr(), AppGlobal.pushAppSecret);
    }


}
