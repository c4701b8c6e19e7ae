/*
 * Runs each account action (requesting a verification code, checking it, binding a phone,
 * registering, supplementing info, logging in) on its own worker thread. Each worker's success or
 * error callback becomes a Message with its own what code, e.g. 40001/40005 for requesting a code,
 * and the text goes into the Bundle under "data". The workers are kept in fields so interrupt()
 * can stop them later. A new call replaces the field, so only the latest worker of each kind can
 * be reached.
 */
package com.quaviro.sled.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quaviro.sled.presenter.CommonPresenter;
import com.quaviro.sled.presenter.IAccountPresenter;
import com.quaviro.sled.thread.BindMobileThread;
import com.quaviro.sled.thread.LoginThread;
import com.quaviro.sled.thread.PwdCheckVCThread;
import com.quaviro.sled.thread.PwdVCodeThread;
import com.quaviro.sled.thread.RegisterThread;
import com.quaviro.sled.thread.SupplementInfoThread;

import org.json.JSONObject;

/**
 * 登录注销相关 业务
 */
public class AccountPresenter extends CommonPresenter implements IAccountPresenter{
	
	public AccountPresenter(Context context, Handler myHandler) {
		super(context, myHandler);
	}

	/**
	 * Held so interrupt() can reach the running worker, but interrupt() never touches
	 * registerThread or loginThread.
	 */
	private RegisterThread registerThread;
	private LoginThread loginThread;
	/**
	 * Shared by every callback here. Each callback assigns a new Message before filling it, so one
	 * outcome never reuses another's Bundle.
	 */
	private Message msg;
	private SupplementInfoThread supplementInfoThread;
	private PwdCheckVCThread pwdCheckVCThread;
	private PwdVCodeThread pwdVCodeThread;
	private BindMobileThread bindMobileThread;

	@Override
	public void getValidateCode(String mobile,String businessCode) {
		// On success the server's message text is passed on, not the JSON data object.
		pwdVCodeThread = new PwdVCodeThread(mobile,businessCode) {

			@Override
			public void success(JSONObject data, String message) {
				msg = new Message();
				msg.what = 40001;
				Bundle b = new Bundle();
				b.putString("data",message);
				msg.setData(b);
				sendMessage(msg);
			}

			@Override
			public void error(String errorStr) {
				msg = new Message();
				msg.what = 40005;
				Bundle b = new Bundle();
				b.putString("data",errorStr);
				msg.setData(b);
				sendMessage(msg);
			}
		};
		pwdVCodeThread.start();
	}

	@Override
	public void validateAuthCode(String mobile,String authcode,String businessCode) {
		pwdCheckVCThread = new PwdCheckVCThread(mobile,authcode,businessCode) {

			@Override
			public void success(JSONObject data, String message) {
				msg = new Message();
				msg.what = 30001;
				Bundle b = new Bundle();
				b.putString("data",message);
				msg.setData(b);
				sendMessage(msg);
			}

			@Override
			public void error(String errorStr) {
				msg = new Message();
				msg.what = 30005;
				Bundle b = new Bundle();
				b.putString("data",errorStr);
				msg.setData(b);
				sendMessage(msg);
			}
		};
		pwdCheckVCThread.start();
	}

	@Override
	public void interrupt(){
		// The null checks cover actions that were never started. Only these four workers are
		// interrupted; register and login keep running.
		if(pwdCheckVCThread != null){
			pwdCheckVCThread.interrupt();
		}
		if(pwdVCodeThread != null){
			pwdVCodeThread.interrupt();
		}
		if(bindMobileThread != null){
			bindMobileThread.interrupt();
		}
		if(supplementInfoThread != null){
			supplementInfoThread.interrupt();
		}
	}

	@Override
	public void bindMobile(String mobile, String authcode) {
		bindMobileThread = new BindMobileThread(mobile,authcode) {

			@Override
			public void success(JSONObject data, String message) {
				msg = new Message();
				msg.what = 50001;
				Bundle b = new Bundle();
				b.putString("data",message);
				msg.setData(b);
				sendMessage(msg);
			}

			@Override
			public void error(String errorStr) {
				msg = new Message();
				msg.what = 50005;
				Bundle b = new Bundle();
				b.putString("data",errorStr);
				msg.setData(b);
				sendMessage(msg);
			}
		};
		bindMobileThread.start();
	}

	/**
	 * 注册
	 * 
	 *@param mobile
	 *@param authCode
	 *@param password
	 */
	@Override
	public void register(String mobile, String authCode, String password) {
		// Unlike the workers above, this one reports success as a String and errors as an
		// Exception.
		registerThread = new RegisterThread(mobile, authCode, password) {

			@Override
			public void success(String data) {
				// The base class handling runs first; 20001 is posted only after it returns.
				super.success(data);
				msg = new Message();
				msg.what = 20001;
				Bundle bundle = new Bundle();
				bundle.putString("data", data);
				msg.setData(bundle);
				sendMessage(msg);
			}

			@Override
			public void error(Exception e) {
				super.error(e);
				msg = new Message();
				msg.what = 20005;
				Bundle bundle = new Bundle();
				// getMessage() can be null, in which case "data" holds null.
				bundle.putString("data", e.getMessage());
				msg.setData(bundle);
				sendMessage(msg);
			}

		};
		registerThread.start();
	}

	@Override
	public void onLogin(String mobile, String password,String cardNum,String name) {
		// Only mobile and password reach the worker. cardNum and name go unused, and neither
		// callback posts a message.
		loginThread = new LoginThread(mobile, password) {
			@Override
			public void success(Boolean data) {
				super.success(data);
				JSONObject dataObj = new JSONObject();
			}

			@Override
			public void error(Exception e) {
				super.error(e);
			}
		};
		loginThread.start();
	}

	@Override
	public void supplementInfo(String mobile, String authCode, String password) {
		supplementInfoThread = new SupplementInfoThread(mobile, authCode, password) {
			@Override
			public void success(String data) {
				super.success(data);
				msg = new Message();
				// 20008/20009 differ from registration's 20001/20005, so the receiver can tell
				// supplement results apart even though the inputs match.
				msg.what = 20008;
				Bundle bundle = new Bundle();
				bundle.putString("data", data);
				msg.setData(bundle);
				sendMessage(msg);
			}

			@Override
			public void error(Exception e) {
				super.error(e);
				msg = new Message();
				msg.what = 20009;
				Bundle bundle = new Bundle();
				bundle.putString("data", e.getMessage());
				msg.setData(bundle);
				sendMessage(msg);
			}
		};
		supplementInfoThread.start();
	}
	
}
