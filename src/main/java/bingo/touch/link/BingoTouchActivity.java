package bingo.touch.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import bingo.sso.client.android.AuthenticationException;
import bingo.sso.client.android.SSOClient;
import bingo.sso.client.android.SSOClientBuilder;
import bingo.touch.core.refect.BTLinkActivity;

import com.quaviro.BingoApplication;
import com.quaviro.http.RequestContext;
import com.quaviro.reslib.utils.Log;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.sled.view.CommonActionSheet;
import com.quaviro.util.Method;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class BingoTouchActivity extends BTLinkActivity
{

    /**
     * mHandler switches on these what codes. TOAST, COLLECT_SUCCESS and COLLECT_ERROR read a "msg"
     * string from the message data, and REFRESH reads nothing from it.
     */
    private static final int TOAST = 1000;
    private static final int REFRESH = 1001;
    private static final int COLLECT_SUCCESS = 1002;
    private static final int COLLECT_ERROR = 1003;
    private static final int FEED_BACK = 1004;

    /**
     * Read from ParseConfig once, when the class is initialised, and used as the SSO client id in
     * shouldOverrideUrlLoading.
     */
    public static String SIGNATURE_CLIENT_ID = ParseConfig.getInstance().getCfgString("signatureClientId");

    /**
     * Because this is static, every instance shares it and the value lasts after the activity is
     * gone.
     */
    public static String appCode;
    private String appId;
    private String resultInfo;

    /**
     * onCreate overwrites this default with getInt("actionSheetType"), which returns 0 when the
     * extra is missing.
     */
    private int actionType = 1;


    /**
     * The Handler binds to the thread that constructs the activity, so the toast and reload work
     * below runs on that thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FEED_BACK:
                    Class<?> cls;
                    try {
                        // The feedback screen is looked up by class name at run time. If the class
                        // is absent, only a stack trace is printed and nothing opens.
                        cls = Class
                                .forName("com.quaviro.sled.activity.OpinionFeedBackActivity");
                        startActivity(new Intent(
                                BingoTouchActivity.this, cls));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case TOAST:
                    toast(msg);
                    break;
                case REFRESH:
                    refresh(msg);
                    break;
                case COLLECT_SUCCESS:
                    collectSuccess(msg);
                    break;
                case COLLECT_ERROR:
                    collectError(msg);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    private void collectError(Message msg) {
        String info = msg.getData().getString("msg");
        toastMsg(info);
    }

    private void collectSuccess(Message msg) {
        String info = msg.getData().getString("msg");
        toastMsg(info);
    }

    private void refresh(Message msg) {
        if (appView != null) {
            // Passing true also clears the disk cache, so the reload fetches fresh resources.
            appView.clearCache(true);
            appView.reload();
        }
    }

    private void toast(Message msg) {
        String t = msg.getData().getString("msg");
        toastMsg(t);
    }

    private void toastMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void onCreate(Bundle savedInstanceState) {
        // Each receiver registered here is unregistered in onDestroy. A receiver left registered
        // after destroy leaks the activity.
        registerReceiver(payReceiver, new IntentFilter(CommonStatic.ACTION_JMTPAY));

        //bingo账号绑定receiver
        registerReceiver(bindAccountReceiver, new IntentFilter(CommonStatic.ACTION_JMT_BIND_ACCOUNT));

        super.onCreate(savedInstanceState);

        imageView.setVisibility(View.VISIBLE);

        headerLayout.setBackgroundColor(Color.parseColor(JMTApplication.colorValue));

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        Intent intent2 = getIntent();
        // The activity must be started with extras, because the bundle is dereferenced without a
        // check.
        Bundle bundle = intent2.getExtras();
        if (bundle.getString("appId") != null) {
            appId = bundle.getString("appId");
        }
        // A value only replaces the old one when the extra is present, so a missing appCode keeps
        // the static value from an earlier page.
        if (bundle.getString("appCode") != null) {
            appCode = bundle.getString("appCode");
        }

        actionType = bundle.getInt("actionSheetType");

        if ( appView != null) {
            appView.clearCache(true);
        }
    }


    @Override
    public void refreshAccessToken() {
        super.refreshAccessToken();
    }


    @Override
    protected void onResume() {
        // Records this activity in the app-wide static before the superclass resume runs.
        BingoApplication.currentActivity = this;
        super.onResume();
        // The listener is set again on every resume. Each tap builds a new action sheet from the
        // current appId and actionType.
        headerRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.clearCache(true);
        }

        // Both receivers are field initialisers, so these checks always pass here and each
        // unregister matches the register call in onCreate.
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
        if (bindAccountReceiver != null) {
            unregisterReceiver(bindAccountReceiver);
        }
    }


    /**
     * onActivityResult offers every result to each handler in this list. An ActivityResultAction
     * removes itself after it handles a matching code.
     */
    protected ArrayList<Method.Action3<Integer, Integer, Intent>> activityResultHandlers = new ArrayList<Method.Action3<Integer, Integer, Intent>>();

    protected BroadcastReceiver updateTokenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String accessToken = intent.getStringExtra("accessToken");
            // Null or empty tokens are ignored, so the current SSO token is kept.
            if (!TextUtils.isEmpty(accessToken))
                setSSOToken(accessToken);
        }
    };

    protected BroadcastReceiver payReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The last result is kept in resultInfo and the raw PAYRESULT string is handed to
                // the page's pending callback.
                resultInfo = intent.getStringExtra("PAYRESULT");
                callbackContext.success(resultInfo);
            }
        }
    };

    /**
     * 收到账号绑定广播后的操作
     */
    protected BroadcastReceiver bindAccountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter already limits delivery to this action, so getAction is not null here.
            if (action.equals(CommonStatic.ACTION_JMT_BIND_ACCOUNT)) {
                resultInfo = intent.getStringExtra("account.auth.result");
                callbackContext.success(resultInfo);
            }
        }
    };

    /**
     * The request code is the low 16 bits of this object's hashCode, the same value that
     * startActivityForResult(Intent, ActivityResultAction) sends. For example, hashCode 0x12345678
     * gives request code 0x5678, which is 22136.
     */
    public abstract class ActivityResultAction implements Method.Action3<Integer, Integer, Intent> {
        @Override
        public void invoke(Integer requestCode, Integer resultCode, Intent data) {
            // A matching action runs once and then unregisters itself. Actions that do not match
            // stay in the list for later results.
            if ((this.hashCode() & 0xFFFF) == requestCode) {
                run(requestCode, resultCode, data);
                removeActivityResultHandler(this);
            }
        }

        public abstract void run(Integer requestCode, Integer resultCode, Intent data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is copied first because invoke can remove handlers. Removing while iterating
        // the list itself would throw ConcurrentModificationException.
        Object[] actionArray = activityResultHandlers.toArray();
        for (int i = 0, len = actionArray.length; i < len; i++) {
            Method.Action3<Integer, Integer, Intent> action =
                    (Method.Action3<Integer, Integer, Intent>) actionArray[i];
            action.invoke(requestCode, resultCode, data);
        }
    }

    public void startActivityForResult(Intent intent, ActivityResultAction action) {
        // With a null action the code becomes -100 & 0xFFFF, which is 0xFF9C or 65436, and no
        // handler is added.
        int rc = -100;
        if (action != null) {
            addActivityResultHandler(action);
            rc = action.hashCode();
        }
        // Masking keeps the code in 0..65535 and makes it equal to the value
        // ActivityResultAction.invoke compares against.
        rc &= 0xFFFF;
        startActivityForResult(intent, rc);
    }

    public void addActivityResultHandler(Method.Action3<Integer, Integer, Intent> action) {
        this.activityResultHandlers.add(action);
    }

    public void removeActivityResultHandler(Method.Action3<Integer, Integer, Intent> action) {
        this.activityResultHandlers.remove(action);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        return result;
    }

    private void showPopupWindow(View v) {
        // mHandler is handed to the sheet so that the sheet's choices can be posted back as the
        // message codes above.
        CommonActionSheet pictureActionSheet = new CommonActionSheet(getActivity(), appId, mHandler);
        pictureActionSheet.show(actionType);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("当次URL===" + url);
        boolean result = false;

        String schemaLink = "link://cgi-bin/authorize";
        // Only URLs with this prefix are intercepted. For every other URL the method returns false
        // and the WebView loads it normally.
        if (url.startsWith(schemaLink)) {
            if (!AuthManager.isLogin()) {
                // With no login, the user is logged out and this page is closed instead of asking
                // for a ticket.
                AuthManager.logout(true, false, true, null);
                finish();
            } else {
                String returnUrl = RequestContext.getUrlParams(url).get("returnUrl");
                if (TextUtils.isEmpty(returnUrl)) {
                    Toast.makeText(getActivity(), "returnUrl is empty!", Toast.LENGTH_SHORT).show();
                } else {
                    // The returnUrl arrives percent-encoded inside the link URL and is decoded
                    // once before the ticket is appended.
                    final String finalReturnUrl = URLDecoder.decode(returnUrl);

                    // The SSO network calls run off the UI thread, and results are posted back
                    // with runOnUiThread.
                    new Thread() {

                        // doLogin(2) allows up to three ticket attempts. At tryTime 2 a failure
                        // refreshes the token and calls doLogin(1), then the same happens for
                        // doLogin(0). A failure at 0 throws "try fail!", which that call's own
                        // catch turns into a toast.
                        public void doLogin(int tryTime) {
                            try {
                                SSOClientBuilder builder = new SSOClientBuilder();
                                builder.setClientId(SIGNATURE_CLIENT_ID)
                                        .setClientSecret("clientSecret")
                                        .setSsoBaseEndpoint(HttpRequestClient.SSO_BASE_ENDPOINT);

                                SSOClient ssoClient = builder.build();
                                String ticket;
                                try {
                                    ticket = ssoClient.issueLoginTicket(SharedPrefManager.getInstance(getActivity()).getTgtToken());
                                } catch (AuthenticationException authenticationException) {
                                    authenticationException.printStackTrace();
                                    if (tryTime <= 0)
                                        throw new Exception("try fail!");

                                    // refresh the token and retry with one attempt less
                                    HttpRequestClient.updateRefreshToken();
                                    doLogin(tryTime - 1);
                                    return;
                                }

                                // For example, "page?a=1" gets "&login_ticket=..." and "page" gets
                                // "?login_ticket=...".
                                String catChar = finalReturnUrl.contains("?") ? "&" : "?";
                                final String url = finalReturnUrl + catChar + "login_ticket=" + URLEncoder.encode(ticket);
                                Log.d("reload的url==" + finalReturnUrl);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The WebView is touched only on the UI thread, so the
                                        // load is posted there.
                                        appView.loadUrl(url);
                                    }
                                });

                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any failure, including running out of retries, ends
                                        // here, and the page keeps its current content.
                                        Toast.makeText(getBaseContext(), "try fail!", Toast.LENGTH_LONG).show();
                                    }
                                });
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void run() {
                            doLogin(2);
                        }
                    }.start();
                }
            }
            result = true;
        }

        return result;
    }

}
