/*
 * Runs a different start-up in each process. The ":apns" and ":daemon" processes only initialise
 * the push SDK daemon, and the daemon one also binds MessageService, while the main process does
 * the full setup. AppGlobal must be initialised first because its package name decides which
 * process this is. Only the main process reaches super.onCreate, so the parent application's setup
 * never runs in the helper processes. The main process then starts and binds MessageService and
 * registers a receiver for push-in broadcasts.
 */
package com.quaviro.sled;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.db.compat.SQLiteDatabaseCompat;
import com.quaviro.ewtplat.R;
import com.quaviro.exception.CrashHandler;
import com.quaviro.sled.util.ParseConfig;
import com.melvirex.common.util.SharedPreferencesUtil;
import com.iflytek.cloud.SpeechUtility;
import com.melvirex.common.tcp.push.MessageService;
import com.melvirex.common.util.SDKInitializer;

import java.util.List;

public class PushApplication extends JMTApplication {
	/**
	 * The callbacks are empty, and the binding is kept for BIND_AUTO_CREATE, which creates the
	 * service if it isn't running.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
		}
	};
	
	@Override
	public void onCreate() {
		AppGlobal.initGlobal(this);

		String processName = getProcessName(this);
		// Without a known process name no branch can be chosen, so start-up stops here, parent
		// setup included.
		if (processName == null)
			return;
		boolean defaultProcess = processName.equals(AppGlobal.packageName);
		boolean pushProcess = processName.equals(AppGlobal.packageName + ":daemon");
		boolean apnsProcess = processName.equals(AppGlobal.packageName + ":apns");
		
		if(apnsProcess) {
			SDKInitializer.initDaemon(getApplicationContext());
		}
		if(pushProcess) {
			SDKInitializer.initDaemon(getApplicationContext());
			bindService(new Intent(this, MessageService.class), conn, Context.BIND_AUTO_CREATE);
		}
		
		if (!defaultProcess) return;
		
		// The speech SDK is set up with its app id before super.onCreate, ahead of the parent
		// application's own start-up.
		StringBuffer param = new StringBuffer();
		param.append("appid="+getString(R.string.xun_fei_app_id));
		SpeechUtility.createUtility(getApplicationContext(), param.toString());
		
		super.onCreate();
		
		SDKInitializer.initDaemon(getApplicationContext());
		
		CrashHandler.getInstance().init(getApplicationContext());
		
		ParseConfig.getInstance().init();
		ActiveAndroid.initialize(BingoApplication.getInstance(), SQLiteDatabaseCompat.getDbNameByType("Bingo_EWT"), 1024, true, activeAndroidListener);

		LockScreenBroadcastReceiver lockReceiver = new LockScreenBroadcastReceiver();
		IntentFilter filterLockSC = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(lockReceiver, filterLockSC);
		
		// 启动push service
		startService(new Intent(this, MessageService.class));
		// The service is started just above as well as bound, so it keeps running after this
		// connection ends.
		bindService(new Intent(this, MessageService.class), conn, Context.BIND_AUTO_CREATE);
		
		startServiceAndBroadcast();
		
	}

	/**
	 * Finds this process's name by matching its pid in the running-process list, and returns null
	 * when the list is unavailable or no named entry matches.
	 */
	private String getProcessName(Context cxt) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
			if (proInfo.pid == pid) {
				if (proInfo.processName != null) {
					return proInfo.processName;
				}
			}
		}
		return null;
	}
	
	private BroadcastReceiver doUserToBind = new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context ctx, Intent it) {
			// Broadcasts without an action are ignored before the action is compared.
			if(it==null || TextUtils.isEmpty(it.getAction()))
				return;

			String action = it.getAction();
			if (action.equals(com.melvirex.common.base.CommonStatic.ACTION_PUSH_IN)) {
				loginPush();
			}else if (action.equals(com.quaviro.sled.CommonStatic.ACTION_LOGIN_OUT)){
				logoutPush();
			}
		}
	};
	
	private void logoutPush(){
	}
	
	private void loginPush(){
		String cid = SharedPreferencesUtil.getJPushInfo(this).getCid();
		if(cid==null || TextUtils.isEmpty(cid))return;
	}
	
	private void startServiceAndBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(com.melvirex.common.base.CommonStatic.ACTION_PUSH_IN);
		registerReceiver(doUserToBind, filter);
	}
}
