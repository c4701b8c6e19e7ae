/*
 * Lets the logged-in user replace their mobile number. A new number is checked before an SMS code
 * is requested, and the number is checked again before number and code are submitted for binding.
 * AccountPresenter sends the requests and replies through messages to handler. A code reply
 * enables submission; a bind success saves the number, stores it as the login account, logs out
 * and closes. A 120-second TimeCount locks the request-code button, and every close sets result
 * 4232 with key_finish true.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.BingoApplication;
import com.quaviro.sdk.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.activity.login.JmtLoginActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.presenter.impl.AccountPresenter;
import com.quaviro.sled.util.CheckUtil;
import com.quaviro.sled.widget.ColorTextView;
import com.quaviro.util.NetworkUtil;
import com.quaviro.view.AppDialog;
import com.quaviro.view.AppWaitDialog;

public class JmtModifyMobileActivity extends JMTBaseActivity {
	
	private View back_view;
	private ColorTextView ok;
	private static final String MOBILE_CHECK_NOTIFICATION = "请输入正确的手机号码！";
	private TextView currentMobile;
	private EditText newMobile;
	private ColorTextView getAuthcode;
	private EditText authcode;
	/**
	 * Set to true only by message 40001. Until then the OK button only shows a toast.
	 */
	private boolean isGetAuthCode = false;
	/**
	 * Number captured at submit time. Case 50001 saves it to the user model.
	 */
	private String mobileTemp;
	private AccountPresenter accountPresenter;
	
	/**
	 * Created by showDialogLoading just before bindMobile; cases 50001 and 50005 dismiss it.
	 */
	private AppWaitDialog dialog;
	//请求成功
	private static final int MOREAFFAIR_SUCCESS = 1;
	//请求失败
	private static final int MOREAFFAIR_ERROR = 0;
	//校验验证码成功
	private static final int CHECKAUTHCODE_SUCCESS = 2;

	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.quaviro.ewtplat.R.layout.jmt_activity_modifymobile_layout);
		// Counts 120000 ms in 1000 ms ticks, so the button stays locked for 120 seconds.
		time = new TimeCount(120000, 1000);// 构造CountDownTimer对象
	}
	
	public void finish() {
		// Every close path in this class goes through here, including back_view and bind success,
		// so the caller always gets 4232 with key_finish.
		setResult(4232, new Intent().putExtra("key_finish", true));
		super.finish();
    }

	@Override
	protected void initViews() {
		super.initViews();
		
		View titleBarLayout=findViewById(bingo.touch.core.R.id.head_bar_layout);
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
		
		currentMobile = (TextView) findViewById(com.quaviro.ewtplat.R.id.currentMobile);
		currentMobile.setText(AuthManager.getLoginInfo().getUserModel().getMobile());
		newMobile = (EditText) findViewById(com.quaviro.ewtplat.R.id.newMobile);
		authcode = (EditText) findViewById(com.quaviro.ewtplat.R.id.authcode);
		getAuthcode = (ColorTextView) findViewById(com.quaviro.ewtplat.R.id.getAuthcode);
		getAuthcode.setFillet(true);
		getAuthcode.setBackColor(Color.parseColor(this.colorValue));
		getAuthcode.setBackColorSelected(Color.parseColor(this.colorValuePressed));
		ok = (ColorTextView) findViewById(bingo.touch.core.R.id.ok);
		ok.setFillet(true);
		ok.setBackColor(Color.parseColor(this.colorValue));
		ok.setBackColorSelected(Color.parseColor(this.colorValuePressed));
		back_view = findViewById(bingo.touch.core.R.id.back_view);
		// handler is a field initializer, so it already exists when initViews passes it to the
		// presenter.
		accountPresenter = new AccountPresenter(this, handler);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		getAuthcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This local shadows the field mobileTemp, so requesting a code never changes the
				// number saved on bind.
				String mobileTemp = newMobile.getText().toString();
				String currentMobileTemp = AuthManager.getLoginInfo().getUserModel().getMobile();
				// Checks run in order: same as current, empty, format, then network. The first
				// failure shows a toast and stops.
				if(mobileTemp.equals(currentMobileTemp)) {
					BingoApplication.getInstance().postToast(getResources().getString(com.quaviro.ewtplat.R.string.toast_input_new_mobile), 0);
					
					return;
				}
				
				if(TextUtils.isEmpty(mobileTemp)) {
					BingoApplication.getInstance().postToast(getResources().getString(com.quaviro.ewtplat.R.string.toast_input_mobile), 0);
					
					return;
				}
				// if mobile formation is wrong
				if(!CheckUtil.isMobileNO(mobileTemp)) {
					BingoApplication.getInstance().postToast(MOBILE_CHECK_NOTIFICATION, 0);
					
					return;
				}
				// check network if available
				boolean status = NetworkUtil.checkNetwork(getActivity());
				if(!status){
					BingoApplication.getInstance().postToast("当前网络不可用，请检查你的网络设置。", 0);
					return;
				}
				// The countdown starts before the request, so the button is locked even if the
				// request fails; message 40005 cancels it.
				time.start();
				accountPresenter.getValidateCode(mobileTemp, "XSJYZM");
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is checked again because the field may have been edited after the
				// code was requested.
				if(isGetAuthCode){
					String mobile=newMobile.getText().toString();
					
					String currentMobileTemp = AuthManager.getLoginInfo().getUserModel().getMobile();
					// 输入的原手机号码与新手机号码相同
					if(mobile.equals(currentMobileTemp)){
						BingoApplication.getInstance().postToast(getResources().getString(com.quaviro.ewtplat.R.string.toast_input_newoldmobile_same), 0);
						
						return;
					}
					if(!CheckUtil.isMobileNO(mobile)) {
						BingoApplication.getInstance().postToast(MOBILE_CHECK_NOTIFICATION, 0);
						
						return;
					}
					// check network if available
					boolean status = NetworkUtil.checkNetwork(getActivity());
					if(!status){
						BingoApplication.getInstance().postToast("当前网络不可用，请检查你的网络设置。", 0);
						return;
					}
	
					showDialogLoading();
					String authcodeTemp=authcode.getText().toString();
					// The field is written only here, which is the value case 50001 stores.
					mobileTemp=mobile;
					accountPresenter.bindMobile(mobile, authcodeTemp);
				} else{
					BingoApplication.getInstance().postToast("请获取短信验证码！", 0);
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
	
	/**
	 * Receives AccountPresenter results on the main thread. Each case shows the message's "data"
	 * string as a toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Bundle b;
			switch (msg.what) {
			case CHECKAUTHCODE_SUCCESS:
				BingoApplication.getInstance().dismissProgressDialog();
				String message = msg.getData().getString("data");
				currentMobile.setText(newMobile.getText().toString());
				
				BingoApplication.getInstance().postToast(message, 0);
				break;
			case 40001:
				String codeMessage = msg.getData().getString("data");
				// Unlocks submission. In dev builds a dialog is shown as well.
				isGetAuthCode = true;
				BingoApplication.getInstance().postToast(codeMessage, 0);
				if(CommonStatic.isDev()){
					new AppDialog.Builder(JmtModifyMobileActivity.this)
					.setTitle(com.quaviro.ewtplat.R.string.dev_msg_title)
					.setMsg(com.quaviro.ewtplat.R.string.dev_msg_tip)
					.setIconId(R.drawable.jmt_launcher)
					.create().show();
				}
				break;
			case 40005:
				BingoApplication.getInstance().dismissProgressDialog();
				// cancel stops the ticks, and the direct onFinish call restores the button text
				// and clickability at once instead of waiting.
				time.cancel();
				time.onFinish();
				BingoApplication.getInstance().postToast(msg.getData().getString("data"), 0);
				break;
			case 50001:
				dialog.dismiss();
				b = msg.getData();
				
				// The display and KEY_ACCOUNT use the field text, while the saved model uses
				// mobileTemp from submit time.
				currentMobile.setText(newMobile.getText().toString());
				UserModel userModel=AuthManager.getLoginInfo().getUserModel();
				userModel.setMobile(mobileTemp);
				userModel.save();
				
				BingoApplication.getInstance().postToast(b.getString("data"), 0);
				
				JmtLoginActivity.KEY_ACCOUNT = newMobile.getText().toString();
				
				// Logs out after the model is saved; the new number stays in
				// JmtLoginActivity.KEY_ACCOUNT, and finish then sets result 4232.
				AuthManager.logout(true, true,false,null);
				finish();
				break;
			case 50005:
				dialog.dismiss();
				b = msg.getData();
				BingoApplication.getInstance().postToast(b.getString("data"), 0);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancelling stops further onTick and onFinish calls on the views after destroy.
		if(time != null)
			time.cancel();
		if(accountPresenter != null) {
			accountPresenter.interrupt();
		}
	}

	/**
	 * 提交手机号时的等待
	 */
	private void showDialogLoading() {
		dialog = new AppWaitDialog.Builder(getActivity())
				.setMsg(bingo.touch.core.R.string.committing_data_tip)
				.setCancelable(false).create();
		dialog.show();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getAuthcode.setText(getResources().getString(com.quaviro.ewtplat.R.string.get_authcode_again));
			getAuthcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getAuthcode.setClickable(false);
			// Integer division drops the remainder, so 95400 ms left shows 95 followed by the
			// get_authcode_again_after text.
			getAuthcode.setText(millisUntilFinished / 1000 + getResources().getString(com.quaviro.ewtplat.R.string.get_authcode_again_after));
		}
		
		public void reset() {
			getAuthcode.setText(getResources().getString(com.quaviro.ewtplat.R.string.get_authcode_again));
			getAuthcode.setClickable(true);
		}
	}
}
