/*
 * Sends a WeChat pay request for an order described by the starting intent's extras. When the pay
 * button is pressed, the order details are first committed to the payResult preferences. Then a
 * PayReq is filled with the prepay id and partner from the intent, a random nonce and a timestamp
 * in seconds. It is signed with an uppercase MD5 of its fields joined in alphabetical key order,
 * followed by the key. If WeChat cannot take the request, an ACTION_JMTPAY broadcast with
 * resultStatus 0 goes to this package, and the activity finishes in either case.
 */
package com.quaviro.sled.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.CommonStatic;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * WeChat payment of a light app's order (JMTPlugin payByWX): shows the goods and, on wx_pay, asks
 * WeChat to pay the order prepared by the app's server (orderNo is its prepay id, partner the
 * merchant, rsa_private the key the request is signed with). What WXPayEntryActivity needs when
 * WeChat answers is written to the "payResult" preferences first; when WeChat cannot be asked, the
 * waiting page is told at once that nothing was paid.
 */
public class WXPayActivity extends Activity {
	/** The app id WeChat knows this app by; WXPayEntryActivity registers with the same. */
	private static final String APP_ID = "YOUR_WX_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_pay);
		final Intent intent = getIntent();
		((TextView) findViewById(R.id.wx_product_subject)).setText(intent.getStringExtra("goodsName"));
		((TextView) findViewById(R.id.wx_des)).setText(intent.getStringExtra("goodsDes"));
		((TextView) findViewById(R.id.wx_product_price)).setText(intent.getStringExtra("goodsPrize"));
		findViewById(R.id.wx_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay(intent);
			}
		});
	}

	private void pay(Intent intent) {
		// commit writes synchronously, so these values are stored before WeChat is opened and can
		// answer.
		getSharedPreferences("payResult", MODE_PRIVATE).edit()
				.putString("orderNo", intent.getStringExtra("orderNo"))
				.putString("PARTNER", intent.getStringExtra("partner"))
				.putString("appcode", intent.getStringExtra("appcode"))
				.putString("goodsPrize", intent.getStringExtra("goodsPrize")).commit();
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = intent.getStringExtra("partner");
		req.prepayId = intent.getStringExtra("orderNo");
		// A 32-character nonce: the random UUID with its four dashes removed.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// Seconds, not milliseconds: 12345678 ms becomes "12345".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// Fields are joined as appid, noncestr, package, partnerid, prepayid, timestamp, then key.
		// Any change of order or value changes the signature.
		req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + intent.getStringExtra("rsa_private"));
		IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		// A false result means the request was not handed to WeChat, so the waiting page is told
		// at once; setPackage keeps the broadcast inside this app.
		if (!api.sendReq(req)) {
			Toast.makeText(this, "无法调起微信支付", Toast.LENGTH_SHORT).show();
			Intent result = new Intent(CommonStatic.ACTION_JMTPAY);
			result.putExtra("PAYRESULT", "{\"resultStatus\":\"0\"}");
			result.putExtra("PAY_TYPE", "WX_PAY");
			result.setPackage(getPackageName());
			sendBroadcast(result);
		}
		// Finishes after a successful send as well.
		finish();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// BigInteger with signum 1 reads the digest as positive, and %032X pads with leading
			// zeros, so the 16 bytes always give 32 uppercase hex digits.
			return String.format("%032X", new BigInteger(1, digest));
		} catch (Exception e) {
			// MD5 and UTF-8 must be present on every Java platform, so this is not expected in
			// practice.
			throw new RuntimeException(e);
		}
	}
}
