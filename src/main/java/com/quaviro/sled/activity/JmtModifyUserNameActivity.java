/*
 * Lets the logged-in user change their nickname. The current nickname is read from the login info
 * and shown. On OK the typed value is validated, then posted to the server on a worker thread
 * while a non-cancelable wait dialog is shown. A response code of "1" updates and saves the stored
 * user model and refreshes the displayed name. The server message, or the exception text on
 * failure, is toasted on the UI thread either way.
 */
package com.quaviro.sled.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.util.CheckUtil;
import com.quaviro.sled.widget.ColorTextView;
import com.quaviro.view.AppWaitDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JmtModifyUserNameActivity extends JMTBaseActivity {

	private TextView currentUserName;
	private EditText newUserName;
	private ColorTextView ok;
	private View back_view;
	private String nickName;
	private AppWaitDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_activity_modifyusername_layout);
	}
	
	/**
	 * Builds a fresh wait dialog on each submit and keeps it in the field, so the worker thread's
	 * finally block can dismiss that instance.
	 */
	private void showDialogLoading() {
		dialog = new AppWaitDialog.Builder(getActivity())
		.setMsg(bingo.touch.core.R.string.committing_data_tip)
		.setCancelable(false)
		 .create();
		dialog.show();
	}

	protected void initViews() {
		super.initViews();
		View titleBarLayout = findViewById(bingo.touch.core.R.id.head_bar_layout);
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
        nickName=AuthManager.getLoginInfo().getUserModel().getNickname();
		currentUserName = (TextView) findViewById(R.id.currentUserName);
		currentUserName.setText(nickName);
		newUserName = (EditText) findViewById(R.id.newUserName);
		ok = (ColorTextView) findViewById(bingo.touch.core.R.id.ok);
		ok.setFillet(true);
		ok.setBackColor(Color.parseColor(colorValue));
		ok.setBackColorSelected(Color.parseColor(colorValuePressed));
		back_view = findViewById(bingo.touch.core.R.id.back_view);
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();
		back_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The nickname is re-read on every click, so the same-name check compares against
				// the latest saved value rather than the one captured in initViews.
				nickName=AuthManager.getLoginInfo().getUserModel().getNickname();
				final String userName = newUserName.getText().toString();
				// The checks run in this order and only the first failing one shows its message;
				// the request is sent only when every check passes.
				if (TextUtils.isEmpty(userName)) {
					showMsg(getResources().getString(R.string.toast_input_new_account));
				}else if(!TextUtils.isEmpty(nickName)&&nickName.equals(userName)){
					showMsg(getResources().getString(R.string.toast_same_account));
				} else if (CheckUtil.isAllNum(userName)) {
					showMsg(getResources().getString(R.string.toast_account_noall_no));
				} else if (CheckUtil.isExceptionLetter(userName)) {
					showMsg(getResources().getString(R.string.toast_account_with_exceptionletter));
				}else if(!CheckUtil.isNumOrLetter(userName)){
					showMsg(getResources().getString(R.string.toast_account_only_en_num));
				}else{
					showDialogLoading();
					new Thread(){
						public void run() {
						String URL = "/userinfoSet/setNickname";
						// 创建参数
						List<FormItem> params = new ArrayList<FormItem>();
						try {
							// The value is URL-encoded as UTF-8 before it becomes the "nickname"
							// form field; if encoding throws, the list stays empty and the request
							// still goes out.
							params.add(new StringFormItem("nickname", URLEncoder.encode(userName,"UTF-8")));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						try {
							String result = HttpRequestClient.doWebRequest(URL, HttpRequest.HttpType.FORM, params, null);
							// The response must be JSON with "code" and "message" string fields; a
							// missing field makes getString throw, which lands in the catch below.
							JSONObject data = new JSONObject(result);
							final String code = data.getString("code");
							final String message = data.getString("message");
							// Only code "1" counts as success; any other code still shows the
							// server's message but leaves the stored model unchanged.
							if (code.equals("1")) {
								 UserModel userNodel=AuthManager.getLoginInfo().getUserModel();
								 userNodel.setNickname(userName);
								 userNodel.save();
								 runOnUiThread(new Runnable() {
									@Override
									public void run() {
										currentUserName.setText(userName);
									}
								});
								 userNodel.setNickname(userName);
							}
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showMsg(message);
								}
							});
						} catch (final Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showMsg(e.toString());
								}
							});
						}finally{
							// Runs after both success and failure, so the dialog is always
							// dismissed once the request ends.
							dialog.dismiss();
						}
					  }
					}.start();
				}
				
			}
		});
	}
	
	/**
	 * Reuses the toast instance inherited from the base activity, setting new text each time
	 * instead of creating another toast.
	 */
	private void showMsg(String msg) {
		toast.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

}
