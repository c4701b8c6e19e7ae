/*
 * Runs one Alipay payment from an order carried entirely in the launching intent's extras:
 * partner, seller, order number, goods name, description, price, notify address, key and app code.
 * pay builds the quoted order string, signs it and calls PayTask on a worker thread, since that
 * call waits for the result. The answer comes back on the UI thread, where onPayResult reads
 * resultStatus, records and reports it, broadcasts the outcome and closes the screen.
 */
package com.quaviro.sled.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.pay.SavePayResult;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Alipay payment of a light app's order (JMTPlugin payByAli): shows the goods and, on pay, signs
 * the order with rsa_private and hands it to Alipay on a worker thread. Its answer is recorded on
 * the server (pay/savePay), shown, and sent to the waiting page as PAYRESULT
 * {"resultStatus":"1"} when paid, else "0".
 */
public class AliPayActivity extends Activity {
	/**
	 * The launching intent, kept so onPayResult can read the same extras after the payment.
	 */
	private Intent order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_main);
		order = getIntent();
		((TextView) findViewById(R.id.product_subject)).setText(order.getStringExtra("goodsName"));
		((TextView) findViewById(R.id.des)).setText(order.getStringExtra("goodsDes"));
		((TextView) findViewById(R.id.product_price)).setText(order.getStringExtra("goodsPrize"));
		findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	private void pay() {
		// Each value is wrapped in double quotes and joined with "&", followed by fixed service,
		// payment type, charset and it_b_pay parameters.
		String orderInfo = "partner=\"" + order.getStringExtra("partner") + "\"&seller_id=\""
				+ order.getStringExtra("seller") + "\"&out_trade_no=\"" + order.getStringExtra("orderNo")
				+ "\"&subject=\"" + order.getStringExtra("goodsName") + "\"&body=\""
				+ order.getStringExtra("goodsDes") + "\"&total_fee=\"" + order.getStringExtra("goodsPrize")
				+ "\"&notify_url=\"" + order.getStringExtra("notifyUrl")
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
		String sign = sign(orderInfo, order.getStringExtra("rsa_private"));
		// When signing fails the order goes out unsigned, with neither sign nor sign_type.
		final String payInfo = sign == null ? orderInfo : orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		new Thread() {
			@Override
			public void run() {
				final String result = new PayTask(AliPayActivity.this).pay(payInfo);
				// Posted back because the toast, broadcast and finish in onPayResult belong on the
				// UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onPayResult(result);
					}
				});
			}
		}.start();
	}

	private void onPayResult(String result) {
		String resultStatus = value(result, "resultStatus");
		String text;
		// 9000 and 8000 select their own messages; any other status, including the "" that value
		// returns when resultStatus is absent, gets the failure text.
		if ("9000".equals(resultStatus))
			text = "支付成功";
		else if ("8000".equals(resultStatus))
			text = "支付结果确认中";
		else
			text = "支付失败";
		// Receives the raw status code as well as the message, so 8000 and failures stay
		// distinguishable in the record.
		new SavePayResult(resultStatus, order.getStringExtra("goodsPrize"), order.getStringExtra("orderNo"),
				order.getStringExtra("partner"), "平台交易订单号", "ZFBZF", text, order.getStringExtra("appcode")).start();
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(CommonStatic.ACTION_JMTPAY);
		// Only 9000 becomes "1"; the pending 8000 is sent as "0" like a failure.
		intent.putExtra("PAYRESULT", "{\"resultStatus\":\"" + ("9000".equals(resultStatus) ? "1" : "0") + "\"}");
		intent.putExtra("PAY_TYPE", "ALI_PAY");
		// setPackage keeps the broadcast inside this app, so only its own receivers get the
		// result.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		// Closes the screen whatever the outcome, so a retry needs a new launch.
		finish();
	}

	/** The value of key in Alipay's answer "key={value};key={value}...". */
	private static String value(String result, String key) {
		// E.g. in "resultStatus={9000};memo={}" the search finds "resultStatus={", skips the key
		// plus two characters to the first digit, and returns up to the next "}", giving "9000".
		int start = result.indexOf(key + "={");
		if (start < 0)
			return "";
		start += key.length() + 2;
		return result.substring(start, result.indexOf('}', start));
	}

	/** SHA1withRSA signature of content with the PKCS#8 key (Base64), URL-encoded; null if it fails. */
	private static String sign(String content, String privateKey) {
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			// Any Base64, key or signing error lands in the catch below and yields null.
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
			signature.update(content.getBytes("UTF-8"));
			// Base64 without line breaks, then URL-encoded so "+", "/" and "=" survive inside the
			// quoted sign value.
			return URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
