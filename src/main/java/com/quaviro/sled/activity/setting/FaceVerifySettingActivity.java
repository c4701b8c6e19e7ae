/*
 * Face login settings screen where all background results come back through one main-thread
 * handler. onResume restores the switch from SharedPrefManager and starts IdentityInfoThread,
 * whose Boolean answer hides or shows the register row. Tapping the row asks for the login
 * password in a dialog, and VerifyPasswordThread checks it. On success the camera opens, and
 * onActivityResult turns the picture into Base64 JPEG for the presenter on a worker thread. No
 * thread touches views directly: post wraps each answer in a handler message, so views change only
 * on the main thread.
 */
package com.quaviro.sled.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.presenter.IFaceIsvPresenter;
import com.quaviro.sled.presenter.impl.FaceIsvPresenter;
import com.quaviro.sled.thread.IdentityInfoThread;
import com.quaviro.sled.thread.VerifyPasswordThread;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.util.Method;
import com.quaviro.view.AppDialog;

import java.io.ByteArrayOutputStream;

/**
 * Face login setting, the face counterpart of VoiceVerifySettingActivity (from JmtSettingActivity):
 * the switch turns face login on or off for the account; while the user has no face registered
 * (identity/getIdentitys, type KDXF_FACE) the register row shows: after the login password is
 * checked, the camera takes the face picture, which FaceIsvPresenter registers with the server.
 */
public class FaceVerifySettingActivity extends JMTBaseActivity {
	/**
	 * Request code checked in onActivityResult, so only the camera opened after PASSWORD_CHECKED
	 * leads to registration.
	 */
	private static final int REQ_TAKE_FACE = 0x1f01;
	/**
	 * SHOW_REGISTER and PASSWORD_CHECKED messages carry a Boolean in obj, put there by post.
	 */
	private static final int SHOW_REGISTER = 1;
	private static final int PASSWORD_CHECKED = 2;
	/**
	 * Register results; the same handler is given to FaceIsvPresenter in onCreate, and for
	 * REGISTER_FAIL an error text may come in the message data under "e".
	 */
	private static final int REGISTER_OK = 585;
	private static final int REGISTER_FAIL = 546;
	private ToggleButton tbSwitch;
	private View llSet;
	private IFaceIsvPresenter presenter;

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * the main thread; every branch touches views or toasts and must run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_REGISTER:
					// obj true means a face is already registered, so the register row is hidden;
					// false shows it.
					llSet.setVisibility((Boolean) msg.obj ? View.GONE : View.VISIBLE);
					break;
				case PASSWORD_CHECKED:
					if ((Boolean) msg.obj) {
						// A plain capture intent with no output file, so the camera returns only a
						// small bitmap in the "data" extra that onActivityResult reads.
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_TAKE_FACE);
					} else {
						showTip("密码不正确");
					}
					break;
				case REGISTER_OK:
					showTip("注册成功");
					// After a successful register the row is hidden, the same state SHOW_REGISTER
					// with true gives.
					llSet.setVisibility(View.GONE);
					break;
				case REGISTER_FAIL:
					String e = msg.getData().getString("e");
					// Falls back to a general retry tip when no error text was sent.
					showTip(TextUtils.isEmpty(e) ? "注册失败，请重试" : e);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter gets the same handler, so its results also arrive as messages on the main
		// thread.
		presenter = new FaceIsvPresenter(this, handler);
		setContentView(R.layout.activity_face_verify_setting);
	}

	@Override
	protected void initViews() {
		super.initViews();
		tbSwitch = (ToggleButton) findViewById(R.id.tb_m_act_verify_setting_p_switch);
		llSet = findViewById(R.id.ll_m_act_verify_setting_p_set);
		((TextView) findViewById(R.id.head_bar_title_view)).setText(R.string.jmtFace_login);
		findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		tbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stored per login id, so each account on the device keeps its own face login
				// choice.
				new SharedPrefManager(FaceVerifySettingActivity.this).saveOpenByFace(AuthManager.getLoginInfo().getLoginId(), isChecked);
			}
		});
		llSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AppDialog.Builder(FaceVerifySettingActivity.this)
						.setTitle("请输入登录密码")
						.setOk("确定")
						.setCancel("取消")
						.setNeedInput(true)
						.setCancelable(false)
						.setClickListener(new AppDialog.OnClickListener() {
							@Override
							public void onOkClick(String input) {
								// Inputs shorter than six characters are turned away here without
								// asking the server.
								if (TextUtils.isEmpty(input) || input.length() < 6) {
									showTip("请输入正确的密码");
								} else {
									// Checked off the main thread; the Boolean answer comes back
									// as a PASSWORD_CHECKED message.
									new VerifyPasswordThread(input, post(PASSWORD_CHECKED)).start();
								}
							}

							@Override
							public void onCancelClick() {
							}

							@Override
							public void onDismiss() {
							}
						})
						.create()
						.show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so the switch matches the stored value for the current
		// login.
		tbSwitch.setChecked(new SharedPrefManager(this).isOpenByFace(AuthManager.getLoginInfo().getLoginId()));
		// Asked again on every resume; the answer arrives as SHOW_REGISTER.
		new IdentityInfoThread(CommonStatic.TYPE_FACE, post(SHOW_REGISTER)).start();
	}

	/** The camera's picture (its small "data" bitmap) is sent as Base64 JPEG, off the main thread. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, cancelled captures and results without extras end here with nothing
		// shown.
		if (requestCode != REQ_TAKE_FACE || resultCode != RESULT_OK || data == null || data.getExtras() == null) return;
		Bitmap face = (Bitmap) data.getExtras().get("data");
		if (face == null) return;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90; NO_WRAP below keeps the Base64 text free of line breaks.
		face.compress(Bitmap.CompressFormat.JPEG, 90, out);
		final String picture = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		showTip("注册中...");
		// The presenter call runs on a plain thread, and its outcome reaches the screen only
		// through the handler.
		new Thread() {
			@Override
			public void run() {
				presenter.registerFaceOrIsvModel(CommonStatic.TYPE_FACE, picture);
			}
		}.start();
	}

	/** A thread's Boolean answer, handed to the main thread as message what. */
	private Method.Action1<Boolean> post(final int what) {
		// Each call makes a new callback bound to one what value, so the threads need no access to
		// the handler.
		return new Method.Action1<Boolean>() {
			@Override
			public void invoke(Boolean p) {
				handler.sendMessage(handler.obtainMessage(what, p));
			}
		};
	}

	private void showTip(String tip) {
		// Reuses one toast object, so a new tip replaces the text of one still showing instead of
		// queueing behind it.
		toast.setText(tip);
		toast.show();
	}
}
