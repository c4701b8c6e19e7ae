/*
 * Lets a logged-in user switch voice unlock on or off and enroll a voiceprint through the speaker
 * verifier SDK. Tapping the get-password row downloads a text to read, and tapping the recording
 * row asks for the login password, which VerifyPasswordThread checks before a training session
 * starts with mRegisterListener. When training finishes, or a verification session passes, the
 * returned vid is sent to RegisterKDXFThread. SDK and thread callbacks report results as messages
 * to VoiceHandler. The stopped and verifyPending flags carry a scheduled verification from onStop
 * to the next onResume.
 */
package com.quaviro.sled.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quaviro.ewtplat.R;
import com.quaviro.reslib.view.ActionbarView;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.thread.IdentityInfoThread;
import com.quaviro.sled.thread.RegisterKDXFThread;
import com.quaviro.sled.thread.VerifyPasswordThread;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.util.Method;
import com.quaviro.view.AppDialog;
import com.iflytek.cloud.SpeakerVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;
import com.iflytek.cloud.VerifierListener;
import com.iflytek.cloud.VerifierResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceVerifySettingActivity extends JMTBaseActivity
{
	private static final String TIP_SPEAK_START = "开始说话";
	private static final String TIP_SPEAK_END = "说话结束";
	private ActionbarView abv;
	private ToggleButton tbSwitch;
	private LinearLayout llGetPsw;
	private LinearLayout llRecording;
	private TextView tvPsw;
	private TextView tvTrainingCount;
	private TextView tvTrainingResult;

	private SpeakerVerifier mVerify;
	private VoiceHandler handler;

	private String id;
	private String psw;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_verify_setting);
		handler = new VoiceHandler();
		// Auth id shared by training and verification, so both sessions use the same model; e.g.
		// user id "12-ab" becomes "a12_ab".
		id = "a" + AuthManager.getLoginInfo().getUserId().replace("-", "_");
	}

	@Override
	protected void initViews()
	{
		super.initViews();
		abv = findViewById(R.id.abv_m_act_voice_verify_setting);
		tbSwitch = findViewById(R.id.tb_m_act_voice_verify_setting_p_switch);
		llGetPsw = findViewById(R.id.ll_m_act_voice_verify_setting_p_get_psw);
		llRecording = findViewById(R.id.ll_m_act_voice_verify_setting_p_recording);
		tvPsw = findViewById(R.id.tv_m_act_voice_verify_setting_p_psw);
		tvTrainingCount = findViewById(R.id.tv_m_act_voice_verify_setting_p_training_count);
		tvTrainingResult = findViewById(R.id.tv_m_act_voice_verify_setting_p_training_result);
	}

	@Override
	protected void initListeners()
	{
		super.initListeners();

		tbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Stores the switch state under the login id; onResume reads it back, and its
				// setChecked call fires this listener again with the same value.
				new SharedPrefManager(VoiceVerifySettingActivity.this).saveOpenByVoice(AuthManager.getLoginInfo().getLoginId(), isChecked);
			}
		});

		llGetPsw.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A new verifier is created on every tap; the training step in VoiceHandler reuses
				// this mVerify, so the password download must happen first.
				mVerify = SpeakerVerifier.createVerifier(VoiceVerifySettingActivity.this, null);
				mVerify.setParameter("pwdt", "1");//下载密码参数
				mVerify.getPasswordList(kdxfListener);
			}
		});

		llRecording.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// psw is only set once a download response arrives, so this check also ensures
				// mVerify has been created before training uses it.
				if(TextUtils.isEmpty(psw))
				{
					toast.setText("请先获取声纹密码");
					toast.show();
				}
				else
				{
					new AppDialog.Builder(VoiceVerifySettingActivity.this)
							.setTitle("请输入登录密码")
							.setOk("确定")
							.setCancel("取消")
							.setNeedInput(true)
							.setCancelable(false)
							.setClickListener(new AppDialog.OnClickListener()
							{
								@Override
								public void onOkClick(String input)
								{
									// Input that is empty or shorter than six characters, such as
									// "12345", is rejected here without starting the network
									// check.
									if(TextUtils.isEmpty(input) || input.length() < 6)
									{
										toast.setText("请输入正确的密码");
										toast.show();
									}
									else
									{
										new VerifyPasswordThread(input, new Method.Action1<Boolean>()
										{
											@Override
											public void invoke(Boolean p)
											{
												// The check result is posted to handler, so training
												// starts on the main looper where handler was
												// created.
												Message msg = Message.obtain();
												msg.obj = p;
												msg.what = VoiceHandler.ACTION_TRAINING;
												handler.sendMessage(msg);
											}
										}).start();
									}
								}

								@Override
								public void onCancelClick()
								{

								}

								@Override
								public void onDismiss()
								{

								}
							})
							.create()
							.show();
				}
			}
		});

		kdxfListener = new SpeechListener()
		{
			//扩展用接口
			@Override
			public void onEvent(int eventType, Bundle params)
			{
			}
			//获取密码时回调函数
			@Override
			public void onBufferReceived(byte[] buffer)
			{
				try
				{
					// Only responses whose sst is "download" are used; a missing or empty txt_pwd
					// array throws JSONException, which is logged and leaves psw unchanged.
					String result = new String(buffer);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jobj = new JSONObject(result);
						if(jobj.has("sst") && jobj.get("sst").equals("download")) {  // 此次操作为下载
							JSONArray pwdArrary = jobj.getJSONArray("txt_pwd");
							// Keeps the first downloaded text in a field so training and
							// verification both ask the user to read the same text.
							psw = (String) pwdArrary.get(0);
							Message msg = Message.obtain();
							msg.what = VoiceHandler.ACTION_SET_PSW;
							msg.obj = psw;
							handler.sendMessage(msg);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			//会话结束回调接口
			@Override
			public void onCompleted(SpeechError error)
			{
			}
		};

		mRegisterListener = new VerifierListener() {
			// 录音音量返回
			public void onVolumeChanged(int volume, byte[] data) {
			}

			//开始录音
			public void onBeginOfSpeech() {
				Log.d("VerifierListener", "onBeginOfSpeech");
				tvPsw.setText("请读出：" + psw);
				toast.setText(TIP_SPEAK_START);
				toast.show();
			}

			//录音结束
			public void onEndOfSpeech() {
				Log.d("VerifierListener", "onEndOfSpeech");
				toast.setText(TIP_SPEAK_END);
				toast.show();
			}

			//错误回调，如果声纹模型已存在，提示并开始验证
			@Override
			public void onError(SpeechError error) {
				Log.d("VerifierListener", "speechError==" + error.toString());

				// Only this error code leads anywhere: it schedules ACTION_VERIFY after 1000 ms,
				// and that handler waits another second on a worker thread. Every other error is
				// only logged.
				if (error.getErrorCode() == 10121) {
					showTip("声纹模型已存在，请开始验证");
					handler.sendEmptyMessageDelayed(VoiceHandler.ACTION_VERIFY, 1000);
				}
			}
			//会话结果
			public void onResult(VerifierResult result)
			{
				// A ret of 0 means this training pass went through; err may still carry a quality
				// code, shown as a hint, and unknown codes clear the label.
				if (result.ret == 0)
				{
					switch (result.err)
					{
						case 11606:// 录音太短
							tvTrainingResult.setText("录音太短");
							break;
						case 11604:
							tvTrainingResult.setText("音量太低");
							break;
						case 11603:// 噪音太多
							tvTrainingResult.setText("太多噪音");
							break;
						case 11602:
							tvTrainingResult.setText("出现截幅");
							break;
						case 11600:
							tvTrainingResult.setText("内核异常");
							break;
						case 11601:
							tvTrainingResult.setText("训练达到最大次数");
							break;
						case 11607:// 文本不一致
							tvTrainingResult.setText("训练失败，您所读的文本不一致");
							break;
						default:
							tvTrainingResult.setText("");
							break;
					}

					// suc counts accepted passes and rgn the passes required. For example, with
					// rgn 5 and suc 2, trainCount is 3 and leftCount is 5 - 3 = 2. Once suc equals
					// rgn, the vid is registered.
					if (result.suc == result.rgn) // 训练次数已满，开始注册
					{
						tvTrainingResult.setText("注册中...");
						try
						{
							register(result.vid);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						// 未达到训练次数
						int trainCount = result.suc + 1;
						int leftCount = result.rgn - trainCount;
						tvTrainingCount.setText("训练 第" + trainCount + "遍，剩余" + leftCount + "遍");
					}
				}
				else
				{
					// A nonzero ret only shows a message, and no new session is started
					// automatically.
					tvTrainingResult.setText("注册失败，请重新开始。");
				}
			}

			//保留回调接口
			@Override
			public void onEvent(int eventType, int isLast, int arg2,
			                    Bundle obj) {

			}

		};

		mVerifyListener = new VerifierListener()
		{
			//录音音量回调
			@Override
			public void onVolumeChanged(int volume, byte[] data)
			{
				showTip("当前正在说话，音量大小：" + volume);
				Log.d(TAG, "返回音频数据：" + data.length);
			}
			//开始录音
			@Override
			public void onBeginOfSpeech()
			{
				showTip(TIP_SPEAK_START);
			}
			//结束录音
			@Override
			public void onEndOfSpeech()
			{
				showTip(TIP_SPEAK_END);
			}
			//错误回调
			@Override
			public void onError(SpeechError error)
			{

			}

			//会话结果
			public void onResult(VerifierResult result)
			{
				// A passed verification registers the vid in the same way as a completed training.
				if (result.ret == 0)
				{
					//验证成功
					showTip("验证通过");

					tvTrainingResult.setText("验证通过，正在注册...");

					try
					{
						register(result.vid);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// Known failure codes map to specific messages, and any other code shows a
					// generic failure.
					switch (result.err)
					{
						case 11606:// 录音太短
							tvTrainingResult.setText("录音太短");
							break;
						case 11602:
							tvTrainingResult.setText("出现截幅");
							break;
						case 11603:// 太多噪音
							tvTrainingResult.setText("太多噪音");
							break;
						case 11604:// 音量太低
							tvTrainingResult.setText("音量太低");
							break;
						case 11607:
							tvTrainingResult.setText("验证不通过，您所读的文本不一致");
							break;
						case 11600:// 内核异常
							tvTrainingResult.setText("内核异常");
							break;
						default:
							tvTrainingResult.setText("验证不通过");
					}
				}
			}

			//扩展用接口
			@Override
			public void onEvent(int eventType, int isLast, int arg2, Bundle obj)
			{
			}
		};
	}

	private SpeechListener kdxfListener;
	private VerifierListener mRegisterListener;
	private VerifierListener mVerifyListener;
	/**
	 * Volatile because the verify worker thread writes verifyPending and reads stopped, while the
	 * lifecycle methods use them on the main thread.
	 */
	private volatile boolean stopped;
	private volatile boolean verifyPending;

	@Override
	protected void onResume()
	{
		super.onResume();
		stopped = false;
		// Reposts a verification that onStop removed, or that the worker thread gave up on while
		// the activity was stopped.
		if (verifyPending)
		{
			verifyPending = false;
			handler.sendEmptyMessageDelayed(VoiceHandler.ACTION_VERIFY, 1000);
		}
		tbSwitch.setChecked(new SharedPrefManager(this).isOpenByVoice(AuthManager.getLoginInfo().getLoginId()));
		new IdentityInfoThread("KDXF_VOICE", new Method.Action1<Boolean>()
		{
			@Override
			public void invoke(final Boolean p)
			{
				// Visibility changes are posted to a main-looper Handler; handleMessage ignores
				// the message code, so the 1 has no meaning.
				new Handler(getMainLooper())
				{
					@Override
					public void handleMessage(Message msg)
					{
						// false means no voiceprint is registered yet, so the download and
						// recording rows are shown for enrollment.
						if(!p)
						{
							// 未注册
							llGetPsw.setVisibility(View.VISIBLE);
							llRecording.setVisibility(View.VISIBLE);
						}
						else
						{
							// 已注册
							llGetPsw.setVisibility(View.GONE);
							llRecording.setVisibility(View.GONE);
						}
					}
				}.sendEmptyMessage(1);

			}
		}).start();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		stopped = true;
		// A queued verification is removed and flagged so onResume can repost it, and any session
		// in progress is cancelled.
		if (handler.hasMessages(VoiceHandler.ACTION_VERIFY))
		{
			handler.removeMessages(VoiceHandler.ACTION_VERIFY);
			verifyPending = true;
		}
		if(mVerify != null)
			mVerify.cancel();
	}

	private void register(String vid) throws JSONException
	{
		new RegisterKDXFThread(vid, new Method.Action1<Boolean>()
		{
			@Override
			public void invoke(Boolean p)
			{
				Message msg = Message.obtain();
				msg.obj = p;
				// The boolean result picks the message code, and handler shows a toast either way.
				msg.what = p ? VoiceHandler.ACTION_REGISTER_SUCCESS : VoiceHandler.ACTION_REGISTER_FAIL;
				handler.sendMessage(msg);
			}
		}, "KDXF_VOICE", "f100449c-256d-11e7-9bb5-d00d29319986").start();
	}

	private void showTip(String tip)
	{
		toast.setText(tip);
		toast.show();
	}

	/**
	 * Created in onCreate, so it runs on the main thread and every UI update from SDK or thread
	 * callbacks passes through it.
	 */
	private class VoiceHandler extends Handler
	{
		public static final int ACTION_SET_PSW = 1;
		public static final int ACTION_TRAINING = 2;
		public static final int ACTION_REGISTER_SUCCESS = 3;
		public static final int ACTION_REGISTER_FAIL = 4;
		public static final int ACTION_VERIFY = 5;
		public static final int ACTION_SHOW_TIP = 9;
		public static final int ACTION_FINISH = 10;

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case ACTION_SET_PSW:
					tvPsw.setText("您的密码是：" + msg.obj.toString());
					tvPsw.setVisibility(View.VISIBLE);
					break;
				case ACTION_TRAINING:
					// Unboxes the result posted after the login-password check.
					boolean result = (boolean)msg.obj;
					if(!result)
					{
						toast.setText("密码不正确");
						toast.show();
					}
					else
					{
						tvTrainingCount.setVisibility(View.VISIBLE);
						tvTrainingResult.setVisibility(View.VISIBLE);

						// Training uses the downloaded text type (pwdt "1"), the text itself and
						// the shared auth id, and mRegisterListener receives the results.
						mVerify.setParameter("sst", "train");
						mVerify.setParameter("pwdt", "1");
						mVerify.setParameter("ptxt", psw);
						mVerify.setParameter("auth_id", id);
						mVerify.startListening(mRegisterListener);
					}
					break;
				case ACTION_SHOW_TIP:
					showTip("hahaha");
					break;
				case ACTION_REGISTER_SUCCESS:
					showTip("注册成功");
					// Closes the activity after one second so the success toast stays visible.
					handler.sendEmptyMessageDelayed(ACTION_FINISH, 1000);
					break;
				case ACTION_REGISTER_FAIL:
					showTip("注册失败，请重试");
					break;
				case ACTION_VERIFY:
					// Shows the text to read again before the verification session starts.
					tvPsw.setText("请读出：" + psw);
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// The extra second passes on a worker thread, so the UI thread is
								// not blocked.
								Thread.sleep(1000);
								// 延迟1秒启动验证
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							// If the activity stopped during the wait, the verification is
							// deferred, and onResume reposts ACTION_VERIFY.
							if (stopped)
							{
								verifyPending = true;
								return;
							}
							// 清空参数
							mVerify.setParameter("params", null);
							mVerify = SpeakerVerifier.getVerifier();
							mVerify.setParameter("sst", "verify");//设置模式为验证
							mVerify.setParameter("ptxt", psw);
							mVerify.setParameter("auth_id", id);
							mVerify.setParameter("pwdt", "1");
							mVerify.startListening(mVerifyListener);
						}
					}).start();
					break;
				case ACTION_FINISH:
					finish();
					break;
			}
		}
	}
}
