/*
 * Lets a user set a new password for the mobile number passed in the launching intent, using a
 * verification code from the same intent. While the screen opens, a background thread fetches the
 * mobile and password rules from the system config service. On submit, the two fields are checked
 * in order. Once all checks pass, a wait dialog that the user cannot dismiss is shown and a
 * PwdModifyThread is started. That thread's success or error callback closes the dialog and toasts
 * the server text. Success also records the account, may log out, waits and closes the screen, and
 * onDestroy interrupts the thread if it is still running.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.reslib.utils.Log;
import com.quaviro.sled.activity.login.JmtLoginActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.thread.PwdModifyThread;
import com.quaviro.sled.util.CheckUtil;
import com.quaviro.sled.util.EditTextWatch;
import com.quaviro.sled.widget.ColorTextView;
import com.quaviro.view.AppWaitDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义的忘记密码，修改密码页面
 * 流程：1、忘记密码发送验证码，
 * 		2、填写验证码和密码，调用此页面以更改密码
 */
public class ModifyPwdActivity extends JMTBaseActivity {

	/**
	 * Intent extra key under which the caller passes the verification code that initData copies
	 * into authcode for the modify request.
	 */
	public static final String KEY_AUTHCODE = "key_authcode";
	
	private EditText pwd,pwdAgain;
	private ColorTextView tvSubmit;
	private String pwdStr, pwdAgainStr, mobile, businessCode;
	private PwdModifyThread thread;
	/**
	 * Password rule from the server config. It stays null until the fetch started in initData
	 * returns, and while it is null or empty the pattern check on submit is skipped.
	 */
	private String regexPsw;
	private String regexPhone;
	private AppWaitDialog dialog;
	private TextView mobileTv;
	private View back_view;
	private String authcode;

	protected void onCreate(Bundle savedInstanceState) {
		needGestureLock = false;
		Intent intent =  getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras with "mobile"; it has to be set before initViews
		// runs, since initViews writes it into mobileTv. businessCode is optional and stays null
		// when absent.
		mobile = bundle.getString("mobile");
		if(bundle.containsKey("businessCode")){
			businessCode = bundle.getString("businessCode");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_activity_modifypwd_layout);
		initData();
	};
	
	@Override
	protected void initViews() {
		super.initViews();
		View head_bar_layout = this.findViewById(bingo.touch.core.R.id.head_bar_layout);
		head_bar_layout.setBackgroundColor(Color.parseColor(colorValue));
		
		mobileTv = (TextView) findViewById(R.id.mobile);
		mobileTv.setText(mobile);
		
		tvSubmit = (ColorTextView) findViewById(R.id.tv_submit);
		tvSubmit.setFillet(true);
		tvSubmit.setBackColor(colorValue);
		
		tvSubmit.setBackColorSelected(colorValuePressed);
		pwd = (EditText) findViewById(R.id.pwd);
		// 添加监听器
		pwd.addTextChangedListener(new EditTextWatch(ModifyPwdActivity.this, pwd, 20,
						"密码不能超过20个字符哦!"));
		pwdAgain = (EditText) findViewById(R.id.pwdAgain);
		
		back_view = findViewById(bingo.touch.core.R.id.back_view);
		
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				pwdStr = pwd.getText().toString();
				pwdAgainStr = pwdAgain.getText().toString();
				
				// Checks stop at the first failure, so one click shows one tip. For example, an
				// empty first field is reported before the confirm field is looked at.
				// Whitespace-only input counts as empty here, but the equality test compares the
				// untrimmed text.
				if(pwdStr.trim().length() == 0) {
					showTip(getResources().getString(R.string.toast_imput_pwd));
				}else if(!TextUtils.isEmpty(regexPsw) && !CheckUtil.checkRegex(regexPsw, pwdStr)){
					showTip("请输入6-20个字母数字混合字符（区分大小写）");
				}else if(pwdAgainStr.trim().length() == 0) {
					showTip("请输入确认密码");
				}
				else if(!pwdStr.equals(pwdAgainStr)){
					showTip("两次输入密码不匹配");
				} else{
					// The dialog field must be set before modifyPwd starts the thread, because
					// both of its callbacks call dismiss on it.
					showDialogLoading();
					modifyPwd();
				}
				
			}
		});
		
		back_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(thread != null)
			thread.interrupt();
	}
	
	protected void initData() {
		authcode = getIntent().getStringExtra(KEY_AUTHCODE);
		// getRegex makes a blocking web request, so both rules are loaded on this separate thread
		// rather than in onCreate.
		new Thread(){
			public void run() {
				super.run();
				regexPhone = getRegex("CHECK_MOBILE_RULE");
				regexPsw = getRegex("CHECK_PASSWORD_RULE");
			};
		}.start();
	}
	
	/**
	 * 查询获取正则表达式
	 */
	private String getRegex(String type){
		// Returns VALUE from the first element of the response's data array. It returns null when
		// dataIsNull is true, when the array is empty, or when the request or any JSON lookup
		// throws.
		String value = null;
		try {
			String data = HttpRequestClient.doWebRequest("sys/getSysConfig?codes=" + type);
			JSONObject json = new JSONObject(data);
			
			Log.d(json.toString());
			if (!json.getBoolean("dataIsNull")) {
				JSONArray array = json.getJSONArray("data");
				if (array.length() > 0) {
					value = array.getJSONObject(0).getString("VALUE");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	private void showDialogLoading(){
		 // Not cancelable, so it stays up until the success or error callback dismisses it.
		 dialog = new AppWaitDialog.Builder(getActivity()).setMsg(bingo.touch.core.R.string.committing_data_tip).setCancelable(false).create();
		 dialog.show();
	}
	
	private void showTip(final String msg){
		// The modify thread's success and error call this too: the toast is made on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toast.setText(msg);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
	
	private void modifyPwd(){
		thread = new PwdModifyThread(mobile, pwdStr, authcode){

			@Override
			public void success(String data) {
				super.success(data);
				dialog.dismiss();
				
				showTip(data);
				JmtLoginActivity.KEY_ACCOUNT = mobile;
				// The extra defaults to false, so the user is logged out unless the caller passes
				// key_finish as true.
				boolean finis = getIntent().getBooleanExtra("key_finish", false);
				if(!finis){
					AuthManager.logout(true, true, false, null);
				}
				try {
					// Pauses three seconds after the tip is posted, before the activity is
					// finished.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				finish();
			}

			@Override
			public void error(Exception ex) {
				super.error(ex);
				dialog.dismiss();
				showTip(ex.getMessage());
			}
			
		};
		thread.start();
	}
}
