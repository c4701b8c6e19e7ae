/*
 * Runs the registration screen, which also completes missing user info. The user enters a mobile
 * number, a password twice and an SMS code, and can pick, crop and upload an avatar. initData
 * loads the phone and password regexes from the server on a background thread. The code button
 * validates the input, starts a 120-second countdown and asks AccountPresenter for a code. The
 * commit button sends either register or supplementInfo. Both presenters report back through the
 * handler, which unlocks commit, opens the success guide or shows the error text.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.http.FileFormItem;
import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.reslib.utils.Log;
import com.quaviro.reslib.view.ActionbarView;
import com.quaviro.sled.activity.login.JmtLoginActivity;
import com.quaviro.sled.activity.login.RegSuccessGuideActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.presenter.ILoginPresenter;
import com.quaviro.sled.presenter.impl.AccountPresenter;
import com.quaviro.sled.presenter.impl.LoginPresenter;
import com.quaviro.sled.util.CheckUtil;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.sled.widget.ColorTextView;
import com.quaviro.util.LoadImage;
import com.quaviro.util.Method;
import com.quaviro.util.NetworkUtil;
import com.quaviro.view.AppDialog;
import com.quaviro.view.AppWaitDialog;
import com.quaviro.view.PictureActionSheet;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class JmtRegActivity extends JMTBaseActivity {
	private ActionbarView actionbar;
	private EditText mobile;
	private EditText authcode;
	private EditText password;
	private EditText password2;
	private ColorTextView getAuthcode;
	private ColorTextView commit;
	private AppWaitDialog dialog;
	/**
	 * Countdown that keeps the get-code button locked while it runs; created once in onCreate and
	 * reused for every request.
	 */
	private TimeCount time;
	/**
	 * Becomes true only in the handler's 40001 case, and commit refuses to submit until then; it
	 * is never reset to false.
	 */
	private boolean isGetAuthCode = false;
	private Bitmap bitmap;
	private ILoginPresenter login;
	/**
	 * mobileNum and psw are captured at commit time so the handler can pass them to the success
	 * guide once the server answers.
	 */
	private String mobileNum;
	private String psw;
	/**
	 * Stays null until initData's thread returns, and also when that fetch fails; while null or
	 * empty, the phone format check is skipped.
	 */
	private String regexPhone;
	private AccountPresenter accountPresenter;
	/**
	 * Same rule as regexPhone: with no value loaded, any non-blank password passes the format
	 * check.
	 */
	private String regexPsw;

	/**
	 * Read from the "consummate.info" extra; a non-empty value becomes the action-bar title and
	 * makes commit call supplementInfo instead of register.
	 */
	private String title;

	/**
	 * 其他界面进入的注册界面
	 */
	public static final int VALUE_TYPE_DEFAULT = 0;

	/**
	 * 补全用户信息入口进入的注册界面
	 */
	public static final int VALUE_TYPE_CONSUMMATE_INFO = 1;
	/**
	 * Intent extra key read in onCreate; when it is absent the screen behaves as
	 * VALUE_TYPE_DEFAULT.
	 */
	public static final String KEY_TYPE = "type";
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already set during that call.
		needGestureLock = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_activity_reg_layout);
		// 120000 ms total with a 1000 ms tick, so the label counts down from about 120 seconds
		// before the button can be pressed again.
		time = new TimeCount(120000L, 1000L);
		// Both presenters post their results to the same handler, which separates them by
		// msg.what.
		accountPresenter = new AccountPresenter(this, handler);
		login = new LoginPresenter(this, handler);
		type = getIntent().getIntExtra(KEY_TYPE, VALUE_TYPE_DEFAULT);
		// The default flow offers a plain back action, while the complete-info flow offers an exit
		// that logs the user out.
		if (type == VALUE_TYPE_DEFAULT)
			actionbar.setTxtLeft("返回");
		else if (type == VALUE_TYPE_CONSUMMATE_INFO)
			actionbar.setTxtLeft("退出");
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    public void onBackPressed() {
        // In the complete-info flow the hardware back key does nothing, so that screen can only be
        // left through the action-bar exit dialog.
        if(type == VALUE_TYPE_DEFAULT)
            super.onBackPressed();
    }

	@Override
	protected void initViews() {
		super.initViews();
		title = getIntent().getStringExtra("consummate.info");
		getAuthcode = (ColorTextView)findViewById(R.id.getAuthcode);
		getAuthcode.setFillet(true);
		getAuthcode.setBackColor(Color.parseColor(colorValue));
		getAuthcode.setBackColorSelected(Color.parseColor(colorValuePressed));
		mobile = (EditText)findViewById(R.id.mobile);
		// Caps input at 11 characters for the mobile number and at 16 for each password field.
		mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		password = (EditText)findViewById(R.id.password);
		password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		password2 = (EditText)findViewById(R.id.password2);
		password2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		image = (ImageView)findViewById(R.id.image);
		commit = (ColorTextView)findViewById(R.id.commit);
		commit.setFillet(true);
		commit.setBackColor(Color.parseColor(colorValue));
		commit.setBackColorSelected(Color.parseColor(colorValuePressed));
		authcode = (EditText)findViewById(R.id.authcode);
		actionbar = (ActionbarView)findViewById(R.id.abv_m_act_register);
		actionbar.setBackgroundColor(Color.parseColor(colorValue));
		if(!TextUtils.isEmpty(title)){
			actionbar.setTitle(title);
		}else{
			actionbar.setTitle("注册");
		}
	}

	/**
	 * Locks the code button on every tick and unlocks it on finish; onFinish is also called
	 * directly to unlock the button without waiting out the timer.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			getAuthcode.setText(getResources().getString(R.string.get_authcode_again));
			getAuthcode.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			getAuthcode.setClickable(false);
			// Shows whole seconds left: with 45300 ms remaining the label starts with 45.
			getAuthcode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.get_authcode_again_after));
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		actionbar.setListenEvent(new ActionbarView.ListenEvent() {
			@Override
			public void onRight() {}

			@Override
			public void onBack() {
				// The default type simply closes the screen; otherwise a confirmation dialog is
				// shown first.
				if (type == VALUE_TYPE_DEFAULT)
					finish();
				else {
					new AppDialog.Builder(JmtRegActivity.this).setMsg("您还没有绑定手机，确定退出？").setOk("退出").setCancel("取消").setClickListener(new AppDialog.OnClickListener() {
						@Override
						public void onOkClick(String content) {
							// Logs the session out, then opens the login screen and closes this
							// one so the user cannot return to it.
							AuthManager.logout(false, true);
							startActivity(new Intent(JmtRegActivity.this, JmtLoginActivity.class));
							finish();
						}
						@Override
						public void onCancelClick() {}

						@Override
						public void onDismiss() {
						}
					}).create().show();
				}
			}
		});

		getAuthcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String _mobile = mobile.getText().toString();
				String _pwd = password.getText().toString();
				String pwd_confirm = password2.getText().toString();
				// The same checks, in the same order, guard commit, minus the SMS code; only the
				// first failing check shows its message.
				if (_mobile.trim().length()==0){
					showMsg("请输入手机号");
				} else if(!TextUtils.isEmpty(regexPhone) && !CheckUtil.checkRegex(regexPhone, _mobile)) {
					showMsg("手机号码格式错误");
				}else if(_pwd.trim().length()==0){
					showMsg(getResources().getString(R.string.toast_imput_pwd));
				} else if(!TextUtils.isEmpty(regexPsw) && !CheckUtil.checkRegex(regexPsw, _pwd)){
					showMsg("请输入6-20个字母数字混合字符（区分大小写）");
				} else if(pwd_confirm.trim().length()==0){
					showMsg("请输入确认密码");
				} else if(!_pwd.equals(pwd_confirm)){
					showMsg("两次输入密码不匹配");
				}else {
					boolean status = NetworkUtil.checkNetwork(getActivity());
					if(!status){
						showMsg("当前网络不可用，请检查你的网络设置。");
						// No timer is running here, so calling onFinish only restores the label
						// and makes the button clickable again.
						time.onFinish();
					}else{
						// The timer starts before the request; if the request fails, case 40005
						// cancels it and unlocks the button.
						time.start();
						accountPresenter.getValidateCode(_mobile, "ZC");
					}
				}
			}
		});

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isGetAuthCode){
					String _mobile = mobile.getText().toString();
					String _pwd = password.getText().toString();
					String pwd_confirm = password2.getText().toString();
					String _authCode = authcode.getText().toString().trim();
					if (_mobile.trim().length()==0){
						showMsg("请输入手机号");
					} else if(!TextUtils.isEmpty(regexPhone) && !CheckUtil.checkRegex(regexPhone, _mobile)) {
						showMsg("手机号码格式错误");
					}else if(_pwd.trim().length()==0){
						showMsg(getResources().getString(R.string.toast_imput_pwd));
					} else if(!TextUtils.isEmpty(regexPsw) && !CheckUtil.checkRegex(regexPsw, _pwd)){
						showMsg("请输入6-20个字母数字混合字符（区分大小写）");
					} else if(pwd_confirm.trim().length()==0){
						showMsg("请输入确认密码");
					} else if(!_pwd.equals(pwd_confirm)){
						showMsg("两次输入密码不匹配");
					} else if(TextUtils.isEmpty(_authCode)){
						showMsg("请输入验证码");
					} else {
						boolean status = NetworkUtil.checkNetwork(getActivity());
						if(!status){
							showMsg("当前网络不可用，请检查你的网络设置。");
						} else {
							// This progress dialog is dismissed at the top of handleMessage,
							// whatever result comes back.
							BingoApplication.getInstance().showProgressDialog(JmtRegActivity.this, bingo.touch.core.R.string.committing_data_tip);
							mobileNum = _mobile;
							psw = _pwd;
							// A present, non-empty title selects the complete-info call; otherwise
							// a new account is registered.
							if(title!=null && !TextUtils.isEmpty(title)){
								accountPresenter.supplementInfo(_mobile,_authCode,_pwd);
							}else{
								accountPresenter.register(_mobile, _authCode, _pwd);
							}
						}
					}
				}else{
					showMsg("请获取短信验证码！");
				}
			}
		});

		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PictureActionSheet pictureActionSheet = new PictureActionSheet(JmtRegActivity.this);
				// The action sheet returns a local file path, which is wrapped in a file Uri and
				// sent on to the crop step.
				pictureActionSheet.show(JmtRegActivity.this, new Method.Action1<String>() {
					@Override
					public void invoke(String pathTemp) {
						Uri uri = Uri.fromFile(new File(pathTemp));
						cutPicture(uri);
					}
				});
			}
		});
	}

	protected void initData(){
		// Network reads must stay off the main thread, so the two regexes arrive later, possibly
		// after the user has started typing.
		new Thread(){
			@Override
			public void run() {
				super.run();
				regexPhone = getRegex("CHECK_MOBILE_RULE");
				regexPsw = getRegex("CHECK_PASSWORD_RULE");
			}
		}.start();
	}



	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so every result, known or not, closes the commit progress
			// dialog.
			BingoApplication.getInstance().dismissProgressDialog();
			switch (msg.what) {
				case 40001:
					String message = msg.getData().getString("data");
					// Unlocks commit by setting the flag it checks.
					isGetAuthCode = true;
					BingoApplication.getInstance().postToast(message, 0);
					break;

				case 40005:
					Bundle bError = msg.getData();
					// cancel stops further ticks, and onFinish then restores the button at once.
					time.cancel();
					time.onFinish();
					BingoApplication.getInstance().postToast(bError.getString("data"), 0);
					break;
				case 20001:
					// Hands the submitted number and password to the success guide and closes this
					// screen.
					Intent intent = new Intent(JmtRegActivity.this, RegSuccessGuideActivity.class);
					intent.putExtra("mobileNum", mobileNum);
					intent.putExtra("psw", psw);
					startActivity(intent);
					finish();
					break;
				case 20005:
					Bundle registerError = msg.getData();
					BingoApplication.getInstance().postToast(registerError.getString("data"), 0);
					break;
				case 30005:
					Bundle validateBundle = msg.getData();
					BingoApplication.getInstance().postToast(validateBundle.getString("data"), 0);
					break;
				case 20008:
					// Only a logged-in session has a stored user model, whose mobile is updated
					// from the field and saved; the password is stored in either case.
					if(AuthManager.isLogin()){
						UserModel userModel = AuthManager.getLoginInfo().getUserModel();
						userModel.setMobile(mobile.getText().toString());
						userModel.save();
					}

					SharedPrefManager.getInstance(getBaseContext()).saveLoginPassWord(psw);
					Bundle suppleSuccess = msg.getData();
					BingoApplication.getInstance().postToast(suppleSuccess.getString("data"), 0);
					Intent intent1 = new Intent(JmtRegActivity.this, RegSuccessGuideActivity.class);
					intent1.putExtra("mobileNum", mobileNum);
					intent1.putExtra("psw", psw);
					intent1.putExtra("title","信息补全成功");
					// Marks the guide as the complete-info case and gives it its own title.
					intent1.putExtra("type",VALUE_TYPE_CONSUMMATE_INFO);
					startActivity(intent1);
					finish();
					break;
				case 20009:
					Bundle suppleError = msg.getData();
					BingoApplication.getInstance().postToast(suppleError.getString("data"), 0);
					// Unlike the register error in case 20005, this error closes the screen after
					// the toast.
					JmtRegActivity.this.finish();
					break;
				case 10001:
					// Fills a JSON object with the user id and number, then closes the screen.
					JSONObject json = new JSONObject();
					try {
						json.put("UserID", AuthManager.getLoginInfo().getUserId());
						json.put("mobile",mobileNum);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					finish();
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
	}
	/**
	 * Asks a crop activity for a 1:1 crop scaled to 360x360 with return-data set, so the image
	 * comes back as a Bitmap under the "data" extra.
	 */
	private void cutPicture(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 这两项为裁剪框的比例.
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 360); // 返回数据的大小
		intent.putExtra("outputY", 360);
		intent.putExtra("return-data", true);//返回数据
		startActivityForResult(intent, getActivity().new ActivityResultAction(){
			@Override
			public void run(Integer requestCode,
							Integer resultCode, Intent data) {
				if(data != null){
					Bundle extras = data.getExtras();
					if(extras != null){
						bitmap = extras.getParcelable("data");
						if (bitmap != null) {
							// Writes the crop as a JPEG at quality 100 to the fixed temp path,
							// which the upload below reads back as its file item.
							File myCaptureFile = new File(PictureActionSheet.TEMP_CAMERA_CUT_SAVE_PATH);
							BufferedOutputStream bos;
							try {
								bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
								bos.flush();
								bos.close();
							} catch (Exception e1) {}
						}
						// Shows the wait dialog on the UI thread, uploads the file as a form post,
						// and stores the returned "filePath" in pic.
						new Thread() {
							@Override
							public void run() {
								try {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showDialogLoading();
										}
									});

									List<FormItem> params = new ArrayList<FormItem>();
									params.add(new FileFormItem("file", PictureActionSheet.TEMP_CAMERA_CUT_SAVE_PATH));
									String d = HttpRequestClient.doWebRequest(HttpRequestClient.WEB_FILEPATH_UPLOAD + "?type=encrypt", HttpRequest.HttpType.FORM, params, null);
									JSONObject json = new JSONObject(d);
									pic = json.getString("filePath");
									try {
										// The listener is registered before the load starts so it
										// is in place when afterLoadImage fires, and it then shows
										// the image in the ImageView on the UI thread.
										LoadImage.getInstance().setLoadImageListener(new LoadImage.LoadImageListener() {
											@Override
											public void afterLoadImage() {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(pic), image);
													}
												});
											}
										});
										LoadImage.getInstance().getImageFromNetWork(HttpRequestClient.getFileUrl(pic), true);
									} catch (IOException e) {
										e.printStackTrace();
									}
								} catch (Exception e) {
									e.printStackTrace();
									// Any failure in the upload or in reading the JSON reply is
									// shown as a long toast built from the exception text.
									BingoApplication.getInstance().postToast(e.toString(), Toast.LENGTH_LONG);
								}finally{
									// The finally block always closes the wait dialog on the UI
									// thread, whether or not the upload succeeded.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											dialog.dismiss();
										}
									});
								}
							}
						}.start();
					}
				}
			}
		});

	}
	private ImageView image;
	private String pic;

	private void showDialogLoading(){
		// Not cancelable, so the user has to wait for the upload; it is kept in the dialog field
		// so the upload thread can dismiss it.
		dialog = new AppWaitDialog.Builder(getActivity()).setMsg(bingo.touch.core.R.string.committing_data_tip).setCancelable(false).create();
		dialog.show();
	}

	/**
	 * Posts to the UI thread, so it can be called from any thread; each message also resets commit
	 * to enabled with its "提交" label.
	 */
	private void showMsg(final String message){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				commit.setText("提交");
				commit.setEnabled(true);
				toast.setText(message);
				toast.show();
			}
		});
	}

	/**
	 * Fetches one system config entry and returns the VALUE of the first element of "data". It
	 * returns null when dataIsNull is true, when the array is empty, or when the request or
	 * parsing throws.
	 */
	private String getRegex(String type) {
		String s = null;
		try {
			String response = HttpRequestClient.doWebRequest("sys/getSysConfig?codes=" + type);
			JSONObject json = new JSONObject(response);
			Log.d(json.toString());

			if (!json.getBoolean("dataIsNull")) {
				JSONArray array = json.getJSONArray("data");
				if (array.length() > 0) {
					s = array.getJSONObject(0).getString("VALUE");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

}
