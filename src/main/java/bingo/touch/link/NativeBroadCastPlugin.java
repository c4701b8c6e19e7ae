/*
 * Bridges native broadcasts and JavaScript calls for a Cordova page. initialize registers a
 * receiver for "<packageName>.action.BT_BROADCAST". Each broadcast names a "key" extra, and if
 * JavaScript has registered that key, the plugin reflectively calls the method of the same name
 * with (String, Intent). Those methods push results into the page through callback, which runs
 * nativeCallback. JavaScript actions are dispatched the same way, with the action name picking a
 * (JSONArray, CallbackContext) method. registerReceiver, removeReceiver and cleanReceiver edit the
 * shared key list under its lock.
 */
package bingo.touch.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import bingo.touch.core.refect.BTLinkActivity;

import com.quaviro.AppGlobal;
import com.quaviro.reflect.ClassesMatcher;
import com.quaviro.reflect.Reflector;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeBroadCastPlugin extends CordovaPlugin {
	/**
	 * Read by the broadcast receiver and changed by plugin actions; every access synchronises on
	 * the list itself.
	 */
	protected List<String> registedKeyList = new ArrayList<String>();
	protected BroadcastReceiver receiver;
	private CordovaWebView webView;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		this.webView = webView;
		IntentFilter filter = new IntentFilter(
				AppGlobal.packageName + ".action.BT_BROADCAST");
		cordova.getActivity().registerReceiver(
				receiver = new BroadcastReceiver() {
					public void onReceive(Context context, Intent intent) {
						try {
							String key = intent.getStringExtra("key");
							// dispatch to the method named by the key, if it was registered
							synchronized (registedKeyList) {
								// Broadcasts whose key was never registered, or was removed, are
								// dropped without any callback.
								if (registedKeyList.contains(key)) {
									Reflector.tryGet(NativeBroadCastPlugin.this,
											key + "({0},{1})", new Object[] {
													key, intent }, new Class<?>[] {
													String.class,
													Intent.class });
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, filter);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in initialize; the receiver must be unregistered before the
		// activity goes away.
		cordova.getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	protected void link_unreadMessageChanged(String key, Intent intent)
			throws JSONException {
		JSONObject param = null;
		int talkWithType = intent.getIntExtra("talkWithType", -1);
		String talkWithId = intent.getStringExtra("talkWithId");
		// The parameter object is built only when both extras are present; otherwise JavaScript
		// receives null.
		if (talkWithType != -1 && !TextUtils.isEmpty(talkWithId)) {
			param = new JSONObject();
			param.put("accountType", talkWithType);
			param.put("accountInstanceId", talkWithId);
		}
		callback(key, param);
	}

	protected void link_receiveMessage(final String key, Intent intent) {
		callback(key, null);
	}

	protected void callback(final String key, final JSONObject param) {
		// For example, key "link_receiveMessage" with no param loads
		// javascript:nativeCallback("link_receiveMessage",null). A non-null param is passed as a
		// quoted JSON string, so the page must parse it.
		webView.loadUrl(String.format("javascript:nativeCallback(%s,%s);",
				JSONObject.quote(key),
				param == null ? "null" : JSONObject.quote(param.toString())));
	}

	@Override
	public boolean execute(final String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		final BTLinkActivity activity = (BTLinkActivity) cordova.getActivity();
		try {
			// For example, action "registerReceiver" invokes registerReceiver(args,
			// callbackContext). A reflection failure, or an exception from that method, is
			// reported through error as the class name and message. execute still returns true in
			// every case.
			Reflector.tryGet(this, action + "({0},{1})", new Object[] { args,
					callbackContext }, new Class<?>[] { JSONArray.class,
					CallbackContext.class });
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(wrapException(e));
		}
		return true;
	}

	protected void registerReceiver(JSONArray args,
			CallbackContext callbackContext) throws Exception {
		String key = args.getString(0);
		Method method = null;
		try {
			// Registration is accepted only if this class has a method named by the key that takes
			// (String, Intent), such as link_unreadMessageChanged. Otherwise the thrown exception
			// reaches execute and is reported to JavaScript.
			method = Reflector.Cache.getMethod(this.getClass(), key,
					new ClassesMatcher(new Class<?>[] { String.class,
							Intent.class }));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (method == null)
			throw new Exception("the key is not exists!");
		synchronized (registedKeyList) {
			// Duplicate registrations are ignored, so one removeReceiver call fully unregisters a
			// key.
			if (!registedKeyList.contains(key))
				registedKeyList.add(key);
		}
		callbackContext.success();
	}

	protected void removeReceiver(JSONArray args,
			CallbackContext callbackContext) throws Exception {
		String key = args.getString(0);
		synchronized (registedKeyList) {
			if (registedKeyList.contains(key))
				registedKeyList.remove(key);
		}
		callbackContext.success();
	}

	protected void cleanReceiver(JSONArray args, CallbackContext callbackContext)
			throws Exception {
		synchronized (registedKeyList) {
			registedKeyList.clear();
		}
	}

	protected String wrapException(Exception e) {
		// Example: an IllegalStateException with message "x" becomes
		// "java.lang.IllegalStateException:x"; with a null message, only the class name is
		// returned.
		String msg = e.getClass().getName();
		if (e.getMessage() != null) {
			msg += ":" + e.getMessage();
		}

		return msg;
	}
}
