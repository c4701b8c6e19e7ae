/*
 * Lets the user request an SMS verification code for a mobile number and then verify it before
 * moving to the password change screen. The get-code button checks the number and the network,
 * starts a 120-second countdown and asks AccountPresenter for a code. The presenter replies
 * through the handler: 40001 unlocks the check button, and 40005 resets the countdown. The check
 * button sends the number and code for verification, and 30001 or CHECKAUTHCODE_SUCCESS then opens
 * ModifyPwdActivity with businessCode, mobile and key_authcode and closes this screen. The entered
 * number, code and businessCode are shared between the listeners and the handler.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.presenter.impl.AccountPresenter;
import com.quaviro.sled.util.CheckUtil;
import com.quaviro.sled.widget.ColorTextView;
import com.quaviro.util.NetworkUtil;
import com.quaviro.view.AppWaitDialog;

public class JmtRenewPwdActivity extends JMTBaseActivity {
	private EditText mobile;
	private EditText authCode;
	private AccountPresenter accountPresenter;
	private ColorTextView check;
	private TextView titleCenter;
	private ImageView back_view;
	private String mobileNum;
	private String businessCode;
	private AppWaitDialog dialog;
	/**
	 * 传给修改密码界面的 key_finish 标志
	 */
	private boolean needFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so it is set before the title and listeners use it. A
		// non-null intent may carry no extras; a missing businessCode stays null and keeps the
		// default title.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			businessCode = bundle != null ? bundle.getString("businessCode") : null;
		}
		needGestureLock = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_activity_renewpwd_layout);
		// 120000 ms in total with 1000 ms ticks, so the button label counts down from about 119
		// seconds.
		time = new TimeCount(120000, 1000);
		// The presenter reports its results as messages to handler, whose what values pick the
		// branch below.
		accountPresenter = new AccountPresenter(this, handler);
	}

	/**
	 * Builds a new non-cancellable dialog on each call and stores it in dialog, which the 30001
	 * and 30005 branches dismiss.
	 */
	private void showDialogLoading() {
		dialog = new AppWaitDialog.Builder(getActivity()).setMsg(bingo.touch.core.R.string.committing_data_tip).setCancelable(false).create();
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Created when the activity is constructed, so it is bound to that thread's looper. Every
	 * message first dismisses the application-wide progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			BingoApplication.getInstance().dismissProgressDialog();
			switch (msg.what) {

			// Opens ModifyPwdActivity for a result with REQ_CODE and then finishes at once. Unlike
			// 30001, it sends no key_finish.
			case CHECKAUTHCODE_SUCCESS:
				// 验证码验证成功
				Intent intent = new Intent(JmtRenewPwdActivity.this, ModifyPwdActivity.class);
				intent.putExtra("businessCode", businessCode);
				intent.putExtra("mobile", mobileNum);
				intent.putExtra("key_authcode", authCode.getText().toString());
				startActivityForResult(intent, REQ_CODE);
				finish();
				break;
			// The code was sent. Setting isGetAuthCode is what lets the check button submit
			// anything.
			case 40001:
				String getAuthSuccessMessage = msg.getData().getString(
						"data");
				isGetAuthCode = true;
				BingoApplication.getInstance().postToast(getAuthSuccessMessage,Toast.LENGTH_SHORT);
				break;
			// Verification passed. The code is read from the field at this moment, so edits made
			// while the request was pending are the ones forwarded.
			case 30001:
				dialog.dismiss();
				String successMessage = msg.getData().getString("data");
				BingoApplication.getInstance().postToast(successMessage,Toast.LENGTH_SHORT);
				Intent modify = new Intent(JmtRenewPwdActivity.this, ModifyPwdActivity.class);
				modify.putExtra("businessCode", businessCode);
				modify.putExtra("mobile", mobileNum);
				modify.putExtra("key_authcode", authCode.getText().toString());
				modify.putExtra("key_finish", needFinish);
				startActivity(modify);
				finish();
				break;
			// Sending the code failed. cancel stops further ticks, and calling onFinish directly
			// restores the "get again" label and clickability so the user can retry at once.
			case 40005:
				Bundle bError = msg.getData();
				time.cancel();
				time.onFinish();
				BingoApplication.getInstance().postToast(bError.getString("data"),Toast.LENGTH_SHORT);
				break;
			// Verification failed. Only the dialog and a toast are handled here, so the screen
			// stays open for another attempt.
			case 30005:
				dialog.dismiss();
				String error_message = msg.getData().getString("data");
				BingoApplication.getInstance().postToast(error_message,Toast.LENGTH_SHORT);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};


	private static final int MOREAFFAIR_SUCCESS = 1;
	private static final int MOREAFFAIR_ERROR = 0;
	private TimeCount time;
	private static final int CHECKAUTHCODE_SUCCESS = 2;
	/**
	 * Set true only by message 40001 and never cleared, so after one successful send the check
	 * button stays enabled for the life of the activity.
	 */
	private boolean isGetAuthCode = false;
	private ColorTextView getAuthCode;


	public static final int REQ_CODE = 4100;

	@Override
	protected void initViews() {
		super.initViews();

		View titleBarLayout = findViewById(bingo.touch.core.R.id.head_bar_layout);
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
		titleCenter = (TextView) findViewById(bingo.touch.core.R.id.head_bar_title_view);
		// Only the business code "ZHMM" changes the title. A null or any other code keeps the
		// layout's title.
		if (businessCode != null && businessCode.equals("ZHMM")) {
			titleCenter.setText("忘记密码");
		}
		getAuthCode = (ColorTextView) findViewById(R.id.getAuthcode);
		
		getAuthCode.setFillet(true);
		getAuthCode.setBackColor(Color.parseColor(colorValue));
		getAuthCode.setBackColorSelected(Color.parseColor(colorValuePressed));
		mobile = (EditText) findViewById(R.id.mobile);
		// Caps input at 11 characters, the length of a mobile number that CheckUtil is then asked
		// to accept.
		mobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		// For a logged-in user with a model, the number is prefilled and locked, so both buttons
		// always use the account's mobile.
		if(AuthManager.isLogin()){
			UserModel userModel = AuthManager.getLoginInfo().getUserModel();
			if(userModel != null){
				mobile.setText(userModel.getMobile());
				mobile.setEnabled(false);
			}
		}
		check = (ColorTextView) findViewById(com.quaviro.sdk.R.id.check);
		check.setFillet(true);
		check.setBackColor(Color.parseColor(colorValue));
		check.setBackColorSelected(Color.parseColor(colorValuePressed));
		authCode = (EditText) findViewById(R.id.authcode);
		back_view = (ImageView) findViewById(bingo.touch.core.R.id.back_view);
		needFinish = getIntent().getBooleanExtra(
				"key_finish", false);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		back_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Checks run in this order: blank input, number format, then network. Only when all pass
		// does the countdown start and mobileNum get recorded.
		getAuthCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String _mobile = mobile.getText().toString();
				if (_mobile.trim().length() == 0) {
					showMsg(getResources().getString(R.string.toast_input_mobile));
				} else if (!CheckUtil.isMobileNO(_mobile)) {
					showMsg(getResources().getString(R.string.toast_input_right_mobile));
				} else {

					boolean status = NetworkUtil.checkNetwork(getActivity());
					if (!status) {
						showMsg("当前网络不可用，请检查你的网络设置。");
						return ;
					}
					
					// The timer starts before the request, and its ticks disable the button. A
					// 40005 reply re-enables it early.
					time.start();
					mobileNum = _mobile;
					accountPresenter.getValidateCode(mobileNum, businessCode);
				}
			}
		});

		// Without a prior 40001 this only shows a prompt. Otherwise it validates both fields and
		// the network before showing the loading dialog and submitting.
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isGetAuthCode) {
					String _mobile = mobile.getText().toString();
					String _authcode = authCode.getText().toString();
					if (_mobile.trim().length() == 0
							|| _authcode.trim().length() == 0) {
						showMsg(getResources().getString(R.string.toast_input_mobile_authcode));
					} else if (!CheckUtil.isMobileNO(_mobile)) {
						showMsg(getResources().getString(R.string.toast_input_right_mobile));
					} else {
						boolean status = NetworkUtil.checkNetwork(getActivity());
						if (!status) {
							showMsg("当前网络不可用，请检查你的网络设置。");
							return ;
						}
						
						showDialogLoading();
						// Overwrites the number captured by the get-code click, so the value
						// forwarded to ModifyPwdActivity is the one that was verified.
						mobileNum = _mobile;
						accountPresenter
						.validateAuthCode(mobileNum, _authcode, businessCode);
					}
				} else {
					showMsg("请获取短信验证码！");
				}
			}
		});
	}

	/**
	 * Reuses the single toast object, so a new message replaces the text already shown instead of
	 * queueing another toast.
	 */
	public void showMsg(String msg) {
		toast.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getAuthCode.setText(getResources().getString(
					R.string.get_authcode_again));
			getAuthCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Example: 119400 ms left gives 119400 / 1000 = 119, which is prefixed to the "retry
			// after" string.
			getAuthCode.setClickable(false);
			getAuthCode.setText(millisUntilFinished / 1000
					+ getResources().getString(
							R.string.get_authcode_again_after));
		}

		/**
		 * Has the same effect as onFinish, but can be called without going through the timer
		 * callback.
		 */
		public void reset() {
			getAuthCode.setText(getResources().getString(
					R.string.get_authcode_again));
			getAuthCode.setClickable(true);
		}
	}

}
