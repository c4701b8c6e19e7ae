/*
 * Builds the settings screen, wiring each row to a sub-screen, the about page, developer tools or
 * logout, with some rows hidden when nobody is logged in. initViews looks up the views and sets
 * their visibility and colours, and initListeners attaches click handlers to those same fields, so
 * initViews must run first. Each onResume decides whether to show the developer entry and starts a
 * background update-info request that sets aboutFlag and then shows or hides the about row on the
 * UI thread. A broadcast receiver registered in onCreate sends a logout log entry on its own
 * thread whenever the logout-log action arrives.
 */
package com.quaviro.sled.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import bingo.touch.link.dev.BTDevelopActivity;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.activity.FunctionActivity;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.activity.OpinionFeedBackActivity;
import com.quaviro.sled.activity.SetLockActivity;
import com.quaviro.sled.activity.VersionActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.model.PlatLogModel;
import com.quaviro.sled.presenter.impl.CommonWebviewPresenter;
import com.quaviro.sled.thread.AppUpdateInfoThread;
import com.quaviro.sled.thread.LoginOutEventThread;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.sled.widget.ColorTextView;
import com.quaviro.util.AppUpdateInfo;
import com.quaviro.view.AppDialog;

public class JmtSettingActivity extends JMTBaseActivity {
	protected View backView;

	
	protected View setLockLayout;
	
	protected View opinionLayout;
	
	protected View functionLayout;
	
	protected View aboutLayout;
	
	protected View faceVoiceSetting;
	
	protected ColorTextView logoutLayout;
	
	protected View voiceSetting;
	
	protected View versionLayout;
	
	protected View manualSynLayout;
	
	/**
	 * 是否显示“关于”入口
	 */
	private boolean aboutFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_setting_activity);
		
		// 注册退出登录日志事件
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CommonStatic.ACTION_LOGIN_OUT_LOG);
		// Registered before any logout can happen, so the logout-log action is caught while this
		// screen exists.
		registerReceiver(logoutLogReceiver, intentFilter);
		
	}
	
	/**
	 * Populates every view field read later by onResume and initListeners; those fail with null
	 * views if this has not run.
	 */
	protected void initViews() {
		super.initViews();
		View titleBarLayout = findViewById(bingo.touch.core.R.id.head_bar_layout);
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
		backView = findViewById(bingo.touch.core.R.id.back_view);
		setLockLayout = findViewById(R.id.set_lock_layout);
		opinionLayout = findViewById(R.id.opinion_layout);
		functionLayout = findViewById(R.id.function_layout);
		aboutLayout = findViewById(R.id.about_layout);
		faceVoiceSetting = findViewById(R.id.set_face_voice_login);
		logoutLayout = (ColorTextView)findViewById(R.id.logout_layout);
        logoutLayout.setFillet(true);
        logoutLayout.setRadius(5F);
        logoutLayout.setBackColor(Color.parseColor(colorValue));
		logoutLayout.setBackColorSelected(Color.parseColor(colorValuePressed)); 
		voiceSetting = findViewById(R.id.set_voice_login);
		versionLayout = findViewById(R.id.version_layout);
		manualSynLayout = findViewById(R.id.manualSyn_layout);
		// Login state is read only once here; without a login, the logout, lock, face and voice
		// rows are hidden together.
		if(AuthManager.isLogin()){
			logoutLayout.setVisibility(View.VISIBLE);
		}else{
			logoutLayout.setVisibility(View.GONE);
			setLockLayout.setVisibility(View.GONE);
			faceVoiceSetting.setVisibility(View.GONE);
			voiceSetting.setVisibility(View.GONE);
		}
		// Hidden by default; onResume alone decides whether it appears.
		developModeView = findViewById(R.id.develop_mode_view);
		developModeView.setVisibility(View.GONE);
	}
	
	private View developModeView;
	
	@Override
	protected void onResume() {
		super.onResume(); 
		String STORE_NAME = "Settings";
		SharedPreferences sharedPreferences = getSharedPreferences(STORE_NAME, MODE_PRIVATE);
		boolean source = sharedPreferences.getBoolean("sourceType", false);
		// The entry appears if the private "Settings" store has sourceType set to true or
		// CommonStatic.isDev() returns true; a missing key counts as false.
		if(source || CommonStatic.isDev()){
			developModeView.setVisibility(View.VISIBLE);
		}else{
			developModeView.setVisibility(View.GONE);
		}
		initData();
	}
	
	/**
	 * Starts a new request thread on each call, and each result overwrites aboutFlag.
	 */
	private void initData(){
		AppUpdateInfoThread getInfoThread = new AppUpdateInfoThread() {
			@Override
			public void success(AppUpdateInfo data) {
				// The about row is enabled only for non-null data whose audit state is not 1, so
				// null data or state 1 gives false while state 0 gives true.
				if(data != null && data.getAuditState() != 1) {
					aboutFlag = true;
				} else {
					aboutFlag = false;
				}
				setAbout();
			}
			
			@Override
			public void error(Exception e) {
				// A failed request hides the about row instead of leaving it as it was before.
				super.error(e);
				aboutFlag = false;
				setAbout();
			}
			
			// The callbacks may run off the UI thread, so the visibility change is posted through
			// runOnUiThread.
			private void setAbout() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (aboutFlag) {
							aboutLayout.setVisibility(View.VISIBLE);
						} else {
							aboutLayout.setVisibility(View.GONE);
						}
					}
				});
			}
		};
		getInfoThread.start();
	}
	
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		opinionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), OpinionFeedBackActivity.class);
				startActivity(intent);
			}
		});
		
		functionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), FunctionActivity.class);
				startActivity(intent);
			}
		});
		
		aboutLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showAbout();
			}
		});
		
		versionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), VersionActivity.class);
				startActivity(intent);
			}
		});
		
		manualSynLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		
		// Logout runs only after the user confirms in a non-cancelable dialog, and dismissing it
		// or pressing cancel does nothing.
		logoutLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AppDialog.Builder(getActivity())
				.setMsg(R.string.exit_app_tip)
				.setCancelable(false)
				.setOk("确认")
				.setCancel("取消")
				.setClickListener(new AppDialog.OnClickListener() {
					
					@Override
					public void onOkClick(String input) {
						// The session is cleared before the login-status broadcast goes out and
						// before the screen closes.
						AuthManager.logout();
						getActivity().sendBroadcast(new Intent(CommonStatic.ACTION_MONITOR_USER_LOGIN_STATUS));
						finish();
					}
					
					@Override
					public void onDismiss() {
						
					}
					
					@Override
					public void onCancelClick() {
						
					}
				}).create().show();
			}
		});
		
		setLockLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SetLockActivity.class);
				// Opens the lock screen with isSecure set to true.
				intent.putExtra("isSecure", true);
				startActivity(intent);
			}
		});
		
		developModeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(JmtSettingActivity.this.getActivity(),BTDevelopActivity.class);
				JmtSettingActivity.this.getActivity().startActivity(intent);
			}
		});
		faceVoiceSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked again at click time because the row's visibility reflects the
				// login state only when initViews ran.
				if(AuthManager.isLogin()){
					Intent intent = new Intent(JmtSettingActivity.this.getActivity(), FaceVerifySettingActivity.class);
					// Passes the logged-in user's id along with weatherRegister set to true.
					intent.putExtra("userId", AuthManager.getLoginInfo().getUserModel().getUserId());
					intent.putExtra("weatherRegister", true);
					startActivity(intent);
				}
			}
		});
		
		voiceSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AuthManager.isLogin()){
					Intent intent = new Intent(JmtSettingActivity.this.getActivity(), VoiceVerifySettingActivity.class);
					intent.putExtra("userId", AuthManager.getLoginInfo().getUserModel().getUserId());
					intent.putExtra("weatherRegister", true);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Acts only while aboutFlag is true, so a click that arrives before the update-info result
	 * enables the row does nothing.
	 */
	private void showAbout(){
		if (aboutFlag) {
			CommonWebviewPresenter presenter = new CommonWebviewPresenter(getActivity());
			// Both the page code and title come from the aboutCode and aboutName config keys.
			String code = ParseConfig.getInstance().getCfgString("aboutCode");
			String name = ParseConfig.getInstance().getCfgString("aboutName");
			presenter.openCommonWebview(name, code);
		}
	}
	
	/**
	 * Reuses the shared toast instance, changing its text and duration before each show.
	 */
	private void showToast(String msg){
		toast.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
    /**
     * 退出登录事件日志记录    
     */
    protected BroadcastReceiver logoutLogReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The log is sent on a separate thread so the receiver's onReceive does not block on
			// it.
			PlatLogModel logModel = PlatLogModel.getLogoutLog();
			new LoginOutEventThread(logModel).start();
		}
	};
}
