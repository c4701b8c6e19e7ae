/*
 * Base for the app's Cordova plugins: after the standard setup it keeps the host as a BTActivity
 * when it is one; otherwise activity stays null, so subclasses must check it before use.
 */
package com.quaviro.touch;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

public class BTPlugin extends CordovaPlugin {
	
	public BTActivity activity;
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		
		if(cordova instanceof BTActivity){
			activity = (BTActivity)cordova;
		}
	}

}
