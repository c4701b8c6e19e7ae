/*
 * wetchLogin builds a WeChat SendAuth request and hands it to the WeChat app through IWXAPI; only
 * a refused send is answered from here. alipayLogin answers with failure at once. sendFailure
 * builds the result JSON and broadcasts it under ACTION_JMT_BIND_ACCOUNT, restricted to the app's
 * own package.
 */
package com.quaviro.sled.presenter.impl;

import android.content.Intent;

import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.pay.wechat.Constants;
import com.quaviro.sled.presenter.IThirdLoginPresenter;
import com.quaviro.touch.BTActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a WeChat (WX) or Alipay (ZFB) account from a light app's page (AHEwtPlugin "bindAccount"):
 * it asks the third-party app for the user's authorisation. The page hears the outcome through
 * CommonStatic.ACTION_JMT_BIND_ACCOUNT, extra "account.auth.result", which BingoTouchActivity hands
 * to the callback the plug-in stored. When the authorisation can't be asked for, the page is told
 * at once: {"resultStatus":"0","code":"WX"} (or "ZFB").
 */
public class ThirdLoginPresenter implements IThirdLoginPresenter {
	private BTActivity activity;

	public ThirdLoginPresenter(BTActivity activity) {
		this.activity = activity;
	}

	@Override
	public void wetchLogin() {
		// The API object is made and registered with the same APP_ID before any request is sent
		// through it.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID, false);
		api.registerApp(Constants.APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		// The scope snsapi_userinfo asks for the user's profile rather than a silent
		// authorisation.
		req.scope = "snsapi_userinfo";
		// state bindAccount is echoed back in WeChat's response, letting the response be told
		// apart from other WeChat requests of the app.
		req.state = "bindAccount";
		// A request WeChat takes is answered to the app's WeChat entry activity.
		if (!api.sendReq(req)) {
			// A false result means WeChat did not take the request and no response will ever come,
			// so the page is answered now instead of waiting.
			sendFailure("WX");
		}
	}

	@Override
	public void alipayLogin() {
		// The app carries no Alipay SDK (AlipayLoginUtil holds nothing), so there is no Alipay
		// authorisation to ask for.
		sendFailure("ZFB");
	}

	private void sendFailure(String code) {
		JSONObject result = new JSONObject();
		// The keys are literals and the values are strings, so the catch only satisfies the
		// checked JSONException.
		try {
			result.put("resultStatus", "0");
			result.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(CommonStatic.ACTION_JMT_BIND_ACCOUNT);
		intent.putExtra("account.auth.result", result.toString());
		// Kept inside the app, like the pay results.
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
	}
}
