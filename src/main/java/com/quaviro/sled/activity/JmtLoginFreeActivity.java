package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.activity.login.JmtLoginActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.util.Method;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class JmtLoginFreeActivity extends BTLinkActivity {
	/**
	 * Every entry sees every activity result. An ActivityResultAction drops itself after its first
	 * match, while other Action3 entries stay until removeActivityResultHandler is called.
	 */
	protected ArrayList<Method.Action3<Integer, Integer, Intent>> activityResultHandlers = new ArrayList<Method.Action3<Integer, Integer, Intent>>();

	/**
	 * One-shot handler that runs only for the request code derived from its own hashCode, the same
	 * code that startActivityForResult(Intent, ActivityResultAction) sends.
	 */
	public abstract class ActivityResultAction implements Method.Action3<Integer, Integer, Intent> {
		public void invoke(Integer requestCode, Integer resultCode, Intent data) {
			// The mask here matches the one used at launch: a hash of 0x12345678 matches request
			// code 0x5678.
			if ((hashCode() & 0xFFFF) == requestCode.intValue()) {
				run(requestCode, resultCode, data);
				// Removing during dispatch is harmless because onActivityResult loops over an
				// array copy.
				removeActivityResultHandler(this);
			}
		}
		public abstract  void run(Integer requestCode, Integer resultCode, Intent data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		headerRightBtn.setVisibility(View.GONE);
		// The close button goes through onBackPressed, so it also logs out and reopens the login
		// screen.
		headerLeftTvClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Logs out before the broadcast, so listeners see the logged-out state when they refresh.
		AuthManager.logout(false, false);
		//刷新自由登录页面账号数据
		getActivity().sendBroadcast(new Intent(CommonStatic.ACTION_MONITOR_USER_LOGIN_STATUS));
		Intent intent=new Intent(getActivity(), JmtLoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void refreshAccessToken() {
		super.refreshAccessToken();
	}
	
	@Override
	protected void onResume() {
		// Recorded before super.onResume, so the application already points at this activity while
		// the base class resumes.
		BingoApplication.currentActivity = this;
		super.onResume();
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A copy is needed because a matching ActivityResultAction removes itself from the list
		// inside invoke.
		Object[] hanlderArray = activityResultHandlers.toArray();
		int len = hanlderArray.length;
		for(int i = 0; i < len; ++i){
			Method.Action3<Integer, Integer, Intent> action = (Method.Action3<Integer, Integer, Intent>) hanlderArray[i];
			action.invoke(requestCode, resultCode, data);
		}
	}

	public void startActivityForResult(Intent intent, ActivityResultAction action){
		// Used only when action is null. Nothing is registered in that case, and the value is
		// masked like a hash, giving 0xFF9C.
		int rc = 0xFFFFFF9C;
		if(action != null){
			addActivityResultHandler(action);
			rc = action.hashCode();
		}
		// Masking keeps the code between 0 and 65535, never negative, and equal to what
		// ActivityResultAction.invoke compares against.
		rc &= 0xFFFF;
		startActivityForResult(intent, rc);
	}
	
	public void addActivityResultHandler(Method.Action3<Integer, Integer, Intent> action){
		activityResultHandlers.add(action);
	}
	
	public void removeActivityResultHandler(Method.Action3<Integer, Integer, Intent> action){
		activityResultHandlers.remove(action);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

    /**
     * Passes a non-empty accessToken extra to setSSOToken and ignores a missing or empty one.
     */
    protected BroadcastReceiver updateTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String accessToken = intent.getStringExtra("accessToken");
            if(!TextUtils.isEmpty(accessToken)) {
                setSSOToken(accessToken);
            }
        }
    };

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String schemaLink = "link://cgi-bin/authorize";
        // Only authorize links are consumed; any other URL returns false, so the WebView loads it
        // itself.
        if(url.startsWith(schemaLink)) {
            Map args = RequestContext.getUrlParams(url);
            String returnUrl = (String) args.get("returnUrl");
            if(!TextUtils.isEmpty(returnUrl)) {
                final String finalReturnUrl = URLDecoder.decode(returnUrl);

                new Thread() {
                    // Asks for a login ticket with the stored TGT. On AuthenticationException it
                    // refreshes the token and retries, with tryTime counting the retries left, so
                    // doLogin(2) makes at most three attempts. After the last failure, the thrown
                    // exception is caught below and only printed.
                    public void doLogin(int tryTime) {
                        try {
                            SSOClientBuilder ssoClientgreat = new SSOClientBuilder();
                            ssoClientgreat.setClientId("clientId")
                                    .setClientSecret("clientSecret")
                                    .setSsoBaseEndpoint(HttpRequestClient.SSO_BASE_ENDPOINT);

                            SSOClient ssoClient = ssoClientgreat.build();
                            String ticket;
                            try {
                                ticket = ssoClient.issueLoginTicket(SharedPrefManager.getInstance(getActivity()).getTgtToken());
                            } catch (AuthenticationException e) {
                                e.printStackTrace();
                                if(tryTime > 0) {
                                    // 调用Token刷新接口
                                    HttpRequestClient.updateRefreshToken();
                                    doLogin(--tryTime);
                                } else {
                                    throw new Exception("try fail!");
                                }
                                // Ends this attempt after the retry has run, so the code below
                                // never runs with an unassigned ticket.
                                return;
                            }
                            // With a query already present, "p?x=1" becomes
                            // "p?x=1&login_ticket=T"; otherwise it becomes "p?login_ticket=T".
                            String catChar = "?";
                            if(finalReturnUrl.contains("?")) {
                                catChar = "&";
                            }

                            final String url = finalReturnUrl + catChar + "login_ticket=" + URLEncoder.encode(ticket);
                            // The WebView may only be driven from the UI thread, so the load is
                            // posted there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    appView.loadUrl(url);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    };


                    @Override
                    public void run() {
                        doLogin(2);
                    }
                }.start();
                // Shows placeholder text while the thread works. Returning true keeps the WebView
                // from loading the authorize link itself.
                view.loadData("登录中...", "text/html; charset=UTF-8", null);
                return true;
            } else {
                // An empty returnUrl is still consumed, so the link is never loaded.
                Toast.makeText(getActivity(), "returnUrl is empty!", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }
}
