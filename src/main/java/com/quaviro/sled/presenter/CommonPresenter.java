/*
 * Base presenter that holds a context, a Handler and an optional parameter map, and gives
 * subclasses shortcuts to toast, post Handler messages, start activities and open MainActivity. It
 * extends BingoInterfaceThread with JSONObject data. Its loadData returns null and its success and
 * error do nothing, so subclasses override what they use.
 */
package com.quaviro.sled.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.thread.BingoInterfaceThread;

import java.util.Map;

import org.json.JSONObject;

public class CommonPresenter extends BingoInterfaceThread<JSONObject> {

	private Context context;
	
	private Handler myHandler;
	
	private Map<String,Object> params;
	
	/**
	 * Leaves myHandler and params null; sendMessage cannot be used on a presenter built this way.
	 */
	public CommonPresenter(Context context) {
		super();
		this.context = context;
	}

	public CommonPresenter(Context context, Handler myHandler) {
		this.context = context;
		this.myHandler = myHandler;
	}
	public CommonPresenter(Context context, Handler myHandler, Map<String,Object> params) {
		this.context = context;
		this.myHandler = myHandler;
		this.params = params;
	}
	
	public Context getContext() {
		return context;
	}

	public Handler getMyHandler() {
		return myHandler;
	}

	public Map<String, Object> getParams() {
		return params;
	}
	public void toast(String msg){
		// Goes through the application instance rather than the held context.
		BingoApplication.getInstance().postToast(msg, Toast.LENGTH_SHORT);
	}
	public void sendMessage(Message msg){
		getMyHandler().sendMessage(msg);
	}
	public void startActivity(Intent intent){
		getContext().startActivity(intent);
	}
	public void goMain(){
		Intent intent = new Intent(getContext(), MainActivity.class);
		startActivity(intent);
	}
	@Override
	public JSONObject loadData() throws Exception {
		return null;
	}

	@Override
	public void success(JSONObject data, String message) {
	}

	@Override
	public void error(String errorStr) {
	}
	
	
	
}
