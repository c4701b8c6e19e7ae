package com.quaviro.sled.plugin;

import android.util.Log;

import com.quaviro.sled.presenter.impl.ThirdLoginPresenter;
import com.quaviro.touch.BTPlugin;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * cordova 的plugin
 *
 */
public class AHEwtPlugin extends BTPlugin {

	/**
	 * Set only in initialize, so any bindAccount call before that would find it null.
	 */
	ThirdLoginPresenter presenter ;
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		presenter = new ThirdLoginPresenter(activity);
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	 /**
     * Executes the request.
     *
     * @param action 			The action to execute.
     * @param args 				JSONArry of arguments for the plugin.
     * @param callbackContext 	The callback id used when calling back into JavaScript.
     * @return 					Always true.
     * @throws JSONException
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    	Log.i("result", action);
    	if("bindAccount".equals(action)){
    		try {
    			bindAccount(args,callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	// Returns true even for unknown actions and when bindAccount throws, so no error reaches
    	// the JavaScript callback from this method.
    	return true;
    }
    
    /**
     * 账号绑定。
     * @param args
     * @param callbackContext
     * @throws Exception
     */
    private void bindAccount(JSONArray args , CallbackContext callbackContext)throws Exception {
    	Log.i("result",args.toString());
    	// A missing first element or a missing code key throws JSONException, which execute
    	// catches and prints.
    	JSONObject json = args.getJSONObject(0);
    	String code = json.getString("code");
    	// Stored on the activity before dispatch. A code other than WX or ZFB still replaces the
    	// stored callback but starts no login.
    	activity.callbackContext = callbackContext;
    	if(code.equals("WX")){ //微信第三方绑定逻辑。
    		presenter.wetchLogin();
    	}else if(code.equals("ZFB")){//支付宝第三方绑定逻辑
    		presenter.alipayLogin();
    	}
    }
}
