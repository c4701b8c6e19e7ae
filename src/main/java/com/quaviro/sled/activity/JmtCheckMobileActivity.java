/*
 * Verifies the logged-in user's phone number by SMS code before opening the page that changes it.
 * Tapping the fetch button starts a 120-second countdown and requests a code, and the results come
 * back as handler messages. In those, 40001 marks a code as sent, 40005 stops the countdown early,
 * and 30001 or CHECKAUTHCODE_SUCCESS open JmtModifyMobileActivity. The check button submits only
 * after a 40001 and with non-empty input. A key_finish flag returned from the child page is passed
 * upward with result code 4232 and closes this page as well.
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
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.presenter.impl.AccountPresenter;
import com.quaviro.sled.widget.ColorTextView;
import com.quaviro.view.AppWaitDialog;

/**
 * 手机号码验证页面
 */
public class JmtCheckMobileActivity extends JMTBaseActivity {

	private EditText authcode;
	private TextView mobile;
	private ColorTextView getAuthcode;
	private ColorTextView check;
	private AppWaitDialog dialog;
	private View back_view;
	/**
	 * Set only when a 40001 arrives, and it gates the check button so a code cannot be submitted
	 * before one was sent.
	 */
	private boolean isGetAuthCode = false;
	private TimeCount time;
	private AccountPresenter accountPresenter;

	private static final int MOREAFFAIR_SUCCESS = 1;
	private static final int MOREAFFAIR_ERROR = 0;
	private static final int CHECKAUTHCODE_SUCCESS = 2;

	/**
	 * Every reply first dismisses the application progress dialog that the check button shows
	 * before validating.
	 */
	Handler handler = new Handler() {
		@Override
			public void handleMessage(Message msg) {
			BingoApplication.getInstance().dismissProgressDialog();
			switch (msg.what) {
			case 40001: {// 验证码获取成功
				isGetAuthCode = true;
				Bundle bundle = msg.getData();
				String data = bundle.getString("data");
				BingoApplication.getInstance().postToast(data, Toast.LENGTH_SHORT);
			}
				break;
			case 40005: {// 验证码获取失败
				Bundle bundle = msg.getData();
				// cancel stops the ticks without firing onFinish, so onFinish is called by hand to
				// restore the fetch button's text and clickability.
				time.cancel();
				time.onFinish();
				String data = bundle.getString("data");
				BingoApplication.getInstance().postToast(data, Toast.LENGTH_SHORT);
			}
				break;
			case 30001: {// 验证码验证成功
				Bundle bundle = msg.getData();
				String data = bundle.getString("data");
				BingoApplication.getInstance().postToast(data, Toast.LENGTH_SHORT);
				Intent intent = new Intent(JmtCheckMobileActivity.this, JmtModifyMobileActivity.class);
										// Started for a result with 4232 so that a key_finish
										// reply can close this page in onActivityResult.
										startActivityForResult(intent, 4232);
			}
			break;
			case 30005: {//验证码验证失败
				Bundle bundle = msg.getData();
				String data = bundle.getString("data");
				BingoApplication.getInstance().postToast(data, Toast.LENGTH_SHORT);
			}
				break;
			// Unlike 30001, this path starts the modify page without expecting a result and
			// finishes this page immediately.
			case CHECKAUTHCODE_SUCCESS: {//跳转到修改手机号码页面
				Intent intent = new Intent(JmtCheckMobileActivity.this, JmtModifyMobileActivity.class);
				startActivity(intent);
				finish();
			}
				break;
			default:
				super.handleMessage(msg);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_activity_checkmobile_layout);

		// 120000 ms in 1000 ms steps locks the fetch button for 120 seconds with one update per
		// second.
		time = new TimeCount(120000, 1000);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 子页面要求结束时，本页面一并结束
		if (data != null && data.getBooleanExtra("key_finish", false)) {
			// Passes the finish request to this page's own caller under the same key, so a chain
			// of pages can close together.
			setResult(4232, new Intent().putExtra("key_finish", true));
			this.finish();
		}
	}


	@Override
	protected void initViews() {
		super.initViews();
		// 颜色处理
		View titleBarLayout = this.findViewById(bingo.touch.core.R.id.head_bar_layout);
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
		mobile = (TextView) this.findViewById(com.quaviro.ewtplat.R.id.mobile);
		// The raw number is shown first, and onResume then replaces it with a masked form.
		mobile.setText(AuthManager.getLoginInfo().getUserModel().getMobile());
		mobile.setEnabled(false);
		authcode = (EditText) this.findViewById(com.quaviro.ewtplat.R.id.authcode);
		getAuthcode = (ColorTextView) this.findViewById(com.quaviro.ewtplat.R.id.getAuthcode);
		getAuthcode.setFillet(true);
		getAuthcode.setBackColor(Color.parseColor(colorValue));
		getAuthcode.setBackColorSelected(Color.parseColor(colorValuePressed));

		check = (ColorTextView) this.findViewById(com.quaviro.sdk.R.id.check);
		check.setFillet(true);
		check.setBackColor(Color.parseColor(colorValue));
		check.setBackColorSelected(Color.parseColor(colorValuePressed));

		back_view = this.findViewById(bingo.touch.core.R.id.back_view);

		accountPresenter = new AccountPresenter(this, handler);
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		String phoneNum = AuthManager.getLoginInfo().getUserModel().getMobile();
		if (phoneNum != null && !TextUtils.isEmpty(phoneNum)) {
			// Keeps the first three and last four digits of an 11-digit run, so 12345678901
			// becomes 123****8901. Text without such a run is shown unchanged.
			String maskedMobile = phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
			mobile.setText(maskedMobile);
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		getAuthcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The timer starts before the request, locking the button at once, and a 40005
				// reply unlocks it early.
				time.start();
				String mobileTemp = AuthManager.getLoginInfo().getUserModel().getMobile();
				// The same JSJYZM business code is used when validating below.
				accountPresenter.getValidateCode(mobileTemp, "JSJYZM");
			}
		});
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isGetAuthCode){//如果已经发送验证码
					String mobileTemp = AuthManager.getLoginInfo().getUserModel().getMobile();
					String authcodeTemp = authcode.getText().toString();
					if (TextUtils.isEmpty(authcodeTemp)) {
						BingoApplication.getInstance().postToast(getResources().getString(R.string.input_authcode), Toast.LENGTH_SHORT);
						return;
					}
					// The handler dismisses this dialog on whichever reply arrives.
					BingoApplication.getInstance().showProgressDialog(JmtCheckMobileActivity.this, bingo.touch.core.R.string.committing_data_tip);
					accountPresenter.validateAuthCode(mobileTemp, authcodeTemp, "JSJYZM");
				}else{
					BingoApplication.getInstance().postToast("请获取短信验证码！", Toast.LENGTH_SHORT);
				}

			}
		});
		back_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JmtCheckMobileActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupts pending presenter work and cancels the countdown so the timer stops updating
		// the button once the page is gone.
		if (accountPresenter != null){
			accountPresenter.interrupt();
		}
		if (time!= null){
			time.cancel();
		}
	}

	private void showDialogLoading() {
		// The wait dialog uses the committing message and cannot be cancelled.
		dialog = new AppWaitDialog.Builder(this.getActivity()).setMsg(bingo.touch.core.R.string.committing_data_tip).setCancelable(false).create();
		dialog.show();
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			getAuthcode.setText(getResources().getString(R.string.get_authcode_again));
			getAuthcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getAuthcode.setClickable(false);
			// Shows whole seconds left: 119500 ms remaining gives 119 followed by the resource
			// suffix.
			getAuthcode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.get_authcode_again_after));
		}
//恢复【重新获取】按钮的文字和可点击状态
		public void reset(){
			// Does the same restoration as onFinish without going through the timer callback.
			getAuthcode.setText(getResources().getString(R.string.get_authcode_again));
			getAuthcode.setClickable(true);
		}
	}
}
