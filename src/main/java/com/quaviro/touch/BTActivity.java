/*
 * An activity that hosts a Cordova web view under a title bar and acts as the CordovaInterface for
 * its plug-ins. onCreate wires the header buttons and a web view client; the loading view, shown
 * by startLoading, is hidden whenever a page finishes. setupWebview copies the start parameters
 * into runtimeVariables, which plug-ins read back through getRuntimeVariable, and then loads the
 * page. Results of screens started for a plug-in go back to that plug-in through
 * activityResultCallback.
 */
package com.quaviro.touch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONObject;

/**
 * Host of a light app: a title bar over a Cordova web view (appView) whose plug-ins reach this
 * screen as their CordovaInterface. Subclasses read the start page from the intent, call
 * startLoading and then setupWebview. Runtime variables (e.g. SSO_ACCESSTOKEN and the app's
 * start parameters) are kept for the plug-ins.
 */
public class BTActivity extends Activity implements CordovaInterface {
	public BTWebview appView;
	public String appName;
	public TextView headerCenterTv;
	public View headerLayout;
	public View headerRightBtn;
	public View headerLeftTvClose;
	/** The menu button of the title bar, hidden until a subclass shows it. */
	public View imageView;
	/** The call of a plug-in that waits for another screen's result. */
	public CallbackContext callbackContext;
	protected View loadingView;
	protected CordovaPlugin activityResultCallback;
	/**
	 * Holds any JSON value from the start parameters or strings set later; a later put under the
	 * same key replaces the earlier value.
	 */
	protected final Map<String, Object> runtimeVariables = new HashMap<String, Object>();
	/**
	 * A cached pool, handed to plug-ins through getThreadPool.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cordova's Config is initialised from this activity before the layout creates the web
		// view.
		Config.init(this);
		setContentView(R.layout.btcontent);
		appView = (BTWebview) findViewById(R.id.appView);
		headerLayout = findViewById(R.id.headerLayout);
		headerCenterTv = (TextView) findViewById(R.id.header_text);
		headerRightBtn = findViewById(R.id.header_right_btn);
		// imageView and headerRightBtn refer to the same view.
		imageView = headerRightBtn;
		headerLeftTvClose = findViewById(R.id.header_text_close);
		loadingView = findViewById(R.id.loading_progress);
		// The left button goes back through the web history first (see onBackPressed); the close
		// text ends the screen at once.
		findViewById(R.id.header_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		headerLeftTvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		appView.setWebViewClient(new IceCreamCordovaWebViewClient(this, appView) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The subclass hook is asked first; Cordova's own handling runs only when the hook
				// returns false.
				return BTActivity.this.shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished page, including later navigations.
				loadingView.setVisibility(View.GONE);
			}
		});
	}

	/** Shows the loading sign until the page has loaded. */
	public void startLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	/** Loads startUrl; the entries of params become runtime variables. */
	public void setupWebview(String startUrl, JSONObject params) {
		// params must not be null. Its entries are copied before loadUrl, so the values are in
		// place when the page starts.
		for (Iterator<String> keys = params.keys(); keys.hasNext();) {
			String key = keys.next();
			runtimeVariables.put(key, params.opt(key));
		}
		appView.loadUrl(startUrl);
	}

	public void setRuntimeVariable(String key, String value) {
		runtimeVariables.put(key, value);
	}

	public Object getRuntimeVariable(String key, Object defaultValue) {
		Object value = runtimeVariables.get(key);
		// A key stored with a null value also yields defaultValue.
		return value == null ? defaultValue : value;
	}

	/** True when the screen handles the address itself; the page then stays. */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Steps back through the page history before leaving the screen.
		if (appView.canGoBack())
			appView.goBack();
		else
			super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// The plug-ins are told of the end before the activity is torn down.
		appView.pluginManager.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every result goes to the plug-in registered last; with none, only Activity handles it.
		if (activityResultCallback != null)
			activityResultCallback.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
		// Remembers the plug-in so onActivityResult can hand it the outcome; a later call replaces
		// it.
		activityResultCallback = command;
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		activityResultCallback = plugin;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Object onMessage(String id, Object data) {
		// Messages from plug-ins are not handled here, and their senders get null.
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}
}
