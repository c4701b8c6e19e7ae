/*
 * Shows a share address as a QR code, taken from the stored app config when possible and from the
 * server otherwise. onCreate reads the share code and name from ParseConfig first, because both
 * the lookup and the share row's click use them. A stored non-empty value is drawn at once;
 * otherwise a worker thread fetches it, replaces the stored entry and draws it on the UI thread.
 * The share row hands the name, the code and the tapped view to ShareUtil.
 */
package com.quaviro.sled.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quaviro.ewtplat.R;
import com.quaviro.reslib.view.ActionbarView;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppConfigModel;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.sled.util.ShareUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "My share" from the me tab: the app's share address (the app config entry named by the
 * shareCode setting, fetched with sys/getSysConfig when not stored) as a QR code to scan, and the
 * share row, which offers the share channels (ShareUtil, as the user centre does).
 */
public class JmtShareActivity extends JMTBaseActivity {
	private ImageView qrcodeImg;
	private String shareCode;
	private String shareName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareCode = ParseConfig.getInstance().getCfgString("shareCode");
		shareName = ParseConfig.getInstance().getCfgString("shareName");
		setContentView(R.layout.activity_share);
		AppConfigModel model = AppConfigModel.getConfigByCode(shareCode);
		if (model != null && !TextUtils.isEmpty(model.getValue())) {
			showCode(model.getValue());
		} else {
			loadShareUrl();
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		qrcodeImg = (ImageView) findViewById(R.id.qrcode_img);
		((ActionbarView) findViewById(R.id.abv_m_act_share)).setListenEvent(new ActionbarView.ListenEvent() {
			@Override
			public void onBack() {
				onBackPressed();
			}

			@Override
			public void onRight() {
			}
		});
		findViewById(R.id.share_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.loadUrl(JmtShareActivity.this, shareName, shareCode, v);
			}
		});
	}

	private void loadShareUrl() {
		new Thread() {
			@Override
			public void run() {
				try {
					// The share code goes into the query as is; the reply holds dataIsNull and a
					// data array of objects with CODE and VALUE.
					JSONObject json = new JSONObject(HttpRequestClient.doWebRequest("sys/getSysConfig?codes=" + shareCode));
					// A true dataIsNull gives an empty array, so nothing is saved or drawn.
					JSONArray data = json.getBoolean("dataIsNull") ? new JSONArray() : json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						final AppConfigModel model = new AppConfigModel();
						model.setCode(data.getJSONObject(i).getString("CODE"));
						model.setValue(data.getJSONObject(i).getString("VALUE"));
						// Entries for other codes are skipped; only the matching one replaces the
						// stored value.
						if (!shareCode.equals(model.getCode())) continue;
						// Deleting by code before saving keeps one stored entry per code, so the
						// next visit finds it without a request.
						AppConfigModel.deleteByCode(shareCode);
						model.save();
						// Posted to the UI thread because showCode sets the image view; model is
						// final so the runnable can read it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showCode(model.getValue());
							}
						});
					}
				} catch (Exception e) {
					// Network, JSON and storage errors are only printed; the user sees no message
					// and the QR image stays empty.
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void showCode(String url) {
		try {
			// Asks for 400 by 400, but the sizes are read back from the matrix rather than
			// assumed.
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 400, 400);
			int w = matrix.getWidth(), h = matrix.getHeight();
			int[] pixels = new int[w * h];
			// Row-major: point (x, y) goes to index y * w + x, so with w 400 the point (3, 2) is
			// index 803.
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			// RGB_565 is enough for an image of only black and white with no transparency.
			qrcodeImg.setImageBitmap(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.RGB_565));
		} catch (Exception e) {
			// Any encoding failure, such as a value too long for a QR code, shows the scan error
			// text instead.
			toast.setText(getString(R.string.jmtQRScan_error));
			toast.show();
		}
	}
}
