/*
 * Logs the user in by voice through the iFlytek SpeakerVerifier, with every step driven by
 * messages to LoginHandler. ACTION_GET_PSW creates the verifier and downloads a password list. The
 * first password is shown, and 500 ms later ACTION_VERIFY listens for the user to read it aloud
 * under the auth id built in onCreate. A passing result goes to CheckIdentityAndLoginThread, which
 * posts LOGIN_SUCCESS or LOGIN_FAILED. A failed or erroring voice attempt schedules ACTION_VERIFY
 * again after 2 seconds. On success the screen starts and binds MessageService for the user, then
 * leaves for MainActivity through the screen-lock step.
 */
package com.quaviro.sled.activity.login;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.reslib.utils.Log;
import com.quaviro.reslib.view.ActionbarView;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.thread.CheckIdentityAndLoginThread;
import com.quaviro.util.Method;
import com.quaviro.view.AppWaitDialog;
import com.iflytek.cloud.SpeakerVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;
import com.iflytek.cloud.VerifierListener;
import com.iflytek.cloud.VerifierResult;
import com.melvirex.common.tcp.push.MessageService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：声音登录。
 */
public class VoiceLoginActivity extends JMTBaseActivity {
    private static final String TIP_SPEAK_START = "开始说话";
    private static final String TIP_SPEAK_END = "说话结束";

    /**
     * Null until ACTION_GET_PSW creates it; ACTION_VERIFY replaces it with
     * SpeakerVerifier.getVerifier(); onStop and the wait dialog's cancel both cancel it.
     */
    private SpeakerVerifier mVerify;
    private ActionbarView abv;
    private TextView tvContent;
    private TextView tvResult;
    private AppWaitDialog dialogWait;
    private SpeechListener kdxfListener;
    private VerifierListener mVerifyListener;

    private LoginHandler handler;

    /**
     * Filled from the first txt_pwd entry in the download reply; used as ptxt for verification and
     * in the speaking tip.
     */
    private String psw; // 启动时下载密码
    private String id;
    /**
     * Assigned only on LOGIN_SUCCESS, so onDestroy unbinds only when a bind happened.
     */
    private ServiceConnection bindCidService;

    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is built before super.onCreate. Hyphens become underscores behind a leading "a", so
        // user id "1-2" gives "a1_2": the auth_id for voice verification.
        id = "a" + AuthManager.getLoginInfo().getUserId().replace("-", "_");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_login);
        handler = new LoginHandler();
        // Queued rather than called directly, so the password download starts after onCreate
        // returns.
        handler.sendEmptyMessage(LoginHandler.ACTION_GET_PSW);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any download or listening while the screen is not visible; the null check covers a
        // stop before the first message is handled.
        if (mVerify != null) {
            mVerify.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A retry still pending would listen again after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (bindCidService != null)
            unbindService(bindCidService);
    }

    @Override
    protected void initViews() {
        super.initViews();
        abv = (ActionbarView) findViewById(R.id.abv_m_act_voice_login);
        tvContent = (TextView) findViewById(R.id.tv_m_act_voice_login_p_content);
        tvResult = (TextView) findViewById(R.id.tv_m_act_voice_login_p_result);

        // The dialog is cancelable, and cancelling it cancels the verifier so the user can abandon
        // a pending step.
        dialogWait = new AppWaitDialog.Builder(this).setMsg("请稍候").setCancelable(true).create();
        dialogWait.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mVerify != null) {
                    mVerify.cancel();
                }
            }
        });

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        abv.setListenEvent(new ActionbarView.ListenEvent() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {

            }
        });
        // Receives the password-list download started by ACTION_GET_PSW.
        kdxfListener = new SpeechListener() {
            @Override
            public void onEvent(int i, Bundle bundle) {
            }

            @Override
            public void onBufferReceived(byte[] bytes) {
                dialogWait.dismiss();
                try {
                    String json = new String(bytes);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jobj = new JSONObject(json);
                        // Only a reply whose sst is "download" is read as the password list; any
                        // other buffer is ignored apart from closing the dialog.
                        if (jobj.has("sst") && jobj.get("sst").equals("download")) {
                            JSONArray txt_pwd = jobj.getJSONArray("txt_pwd");
                            psw = (String) txt_pwd.get(0);
                            tvContent.setText("您的密码是：" + psw);
                            // The 500 ms delay lets the password text appear before listening
                            // starts.
                            handler.sendEmptyMessageDelayed(LoginHandler.ACTION_VERIFY, 500);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // Shows the error text only; unlike the verifier failures it schedules no new
                // attempt.
                dialogWait.dismiss();
                if (speechError != null) {
                    tvResult.setText(speechError.getPlainDescription(true));
                }
            }
        };
        mVerifyListener = new VerifierListener() {

            @Override
            // 可以显示时音量
            public void onVolumeChanged(int volume, byte[] data) {
                showTip("当前正在说话，音量大小：" + volume);
                Log.d(TAG, "返回音频数据：" + data.length);
            }

            @Override
            public void onResult(VerifierResult result) {
                // ret 0 is a pass; any other ret is described by err, with unlisted codes getting
                // the generic message, and then listening restarts after 2000 ms.
                if (result.ret == 0) {
                    // 验证通过
                    tvResult.setText("声音验证通过，登录中...");
                    // The dialog stays up until the login thread's result reaches the handler.
                    dialogWait.show();
                    try {
                        verify(result.vid, result.score);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    switch (result.err) {
                        case 11607:
                            tvResult.setText("验证不通过，您所读的文本不一致，请重试");
                            break;
                        case 11606:
                            tvResult.setText("录音太短，请重试");
                            break;
                        case 11603:
                            tvResult.setText("太多噪音，请重试");
                            break;
                        case 11604:
                            tvResult.setText("音量太低，请重试");
                            break;
                        case 11600:
                            tvResult.setText("内核异常，请重试");
                            break;
                        case 11602:
                            tvResult.setText("出现截幅，请重试");
                            break;
                        default:
                            tvResult.setText("验证不通过，请重试");
                    }
                    handler.sendEmptyMessageDelayed(LoginHandler.ACTION_VERIFY, 2000);
                }
            }

            @Override
            // 保留回调接口
            public void onEvent(int eventType, int arg1, int arg2, Bundle arg3) {

            }

            @Override
            public void onError(SpeechError error) {
                // Handled like a rejected attempt: a message, then a new ACTION_VERIFY 2 seconds
                // later.
                tvResult.setText("验证失败，请重试");
                handler.sendEmptyMessageDelayed(LoginHandler.ACTION_VERIFY, 2000);
            }

            @Override
            public void onEndOfSpeech() {
                showTip(TIP_SPEAK_END);
            }

            @Override
            public void onBeginOfSpeech() {
                showTip("开始说话，请说出：" + psw);
            }
        };
    }


    /**
     * The check runs on its own thread. Success is posted as LOGIN_SUCCESS and failure as
     * LOGIN_FAILED, so the screen changes happen in the handler. Failure schedules no retry.
     */
    private void verify(String vid, double score) throws JSONException {

        // Passes the verifier's vid and score, with a fixed type and id string, to the login
        // thread; the callback's Boolean picks the message code.
        CheckIdentityAndLoginThread checkIdentityAndLoginThread = new CheckIdentityAndLoginThread("KDXF_VOICE", "f100449c-256d-11e7-9bb5-d00d29319986", vid, null, score, new Method.Action1<Boolean>() {

            @Override
            public void invoke(Boolean obj) {
                if (obj) {
                    handler.sendEmptyMessage(LoginHandler.LOGIN_SUCCESS);
                } else {
                    handler.sendEmptyMessage(LoginHandler.LOGIN_FAILED);
                    Log.d("登录失败");
                }
            }
        });
        checkIdentityAndLoginThread.start();
    }


    /**
     * Reuses one toast and replaces its text, so frequent volume updates show as one toast rather
     * than a queue.
     */
    private void showTip(String str) {
        toast.setText(str);
        toast.show();
    }
    //------------------------------------------------ 内部类 --------------------------------------------------------

    private class LoginHandler extends Handler {
        /**
         * ACTION_GET_PSW and ACTION_VERIFY drive the voice steps; LOGIN_SUCCESS and LOGIN_FAILED
         * carry the login thread's result.
         */
        public static final int ACTION_GET_PSW = 1;
        public static final int ACTION_VERIFY = 2;
        public static final int LOGIN_SUCCESS = 10001;
        public static final int LOGIN_FAILED = 10005;


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_GET_PSW:
                    dialogWait.show();
                    // The null second argument passes no init listener to createVerifier.
                    mVerify = SpeakerVerifier
                            .createVerifier(VoiceLoginActivity.this, null); // 创建验证对象
                    mVerify.setParameter("pwdt", "1"); // 设置为密码验证模式
                    //获取密码
                    mVerify.getPasswordList(kdxfListener); // 获取密码列表
                    break;
                case ACTION_VERIFY:
                    // 1. 构造验证数据
                    mVerify.setParameter("params", null); // 清空参数
                    mVerify = SpeakerVerifier.getVerifier();
                    mVerify.setParameter("sst", "verify"); // 设置业务类型为验证
                    mVerify.setParameter("ptxt", psw); // 设置指定密码
                    mVerify.setParameter("auth_id", id); // 设置auth_id
                    mVerify.setParameter("pwdt", "1"); // 设置为密码验证模式

                    // 3. 开始验证
                    mVerify.startListening(mVerifyListener);

                    break;
                case LOGIN_SUCCESS:
                    dialogWait.dismiss();

                    // 绑定服务
                    Intent msgService = new Intent(VoiceLoginActivity.this, MessageService.class);
                    msgService.putExtra("userId", AuthManager.getUserId());
                    msgService.setAction("com.prinono.jmt.action.APNS_BIND_ACCOUNT_2_DEVICE");
                    startService(msgService);

                    bindCidService = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                        }
                    };
                    bindService(msgService, bindCidService, Context.BIND_AUTO_CREATE);
                    // Both branches finish and run the screen-lock jump toward MainActivity; only
                    // the not-logged-in branch also starts MainActivity directly first.
                    if (AuthManager.isLogin()) {
                        finish();
                        JMTApplication.jumpSetOrVerifyScreenLock(getActivity(), MainActivity.class);
                    } else {
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        startActivity(i);
                        finish();
                        JMTApplication.jumpSetOrVerifyScreenLock(getActivity(), MainActivity.class);
                    }
                    break;
                case LOGIN_FAILED:
                    dialogWait.dismiss();
                    // No new attempt is scheduled, so the screen keeps its last result until the
                    // user leaves.
                    Toast.makeText(VoiceLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
