/*
 * Shows a QR code for the app download address stored under the DOWNLOAD_APP_ADDR config code.
 * getRemoteParam uses the cached AppConfigModel value when present and draws the code at once.
 * Otherwise, a background thread requests the config from the server, saves it and posts the
 * bitmap to the UI. The shared code field carries the bitmap from that thread to the UI runnable.
 * generateQRCode encodes a 500 by 500 matrix, and bitMatrix2Bitmap paints it black on white.
 */
package com.quaviro.sled.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppConfigModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class QRScanActivity extends JMTBaseActivity {
	protected View backView;
	protected ImageView codeImageView;
	protected Bitmap code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_qrscan_activity);
	}

	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(bingo.touch.core.R.id.back_view);
		codeImageView = (ImageView) findViewById(R.id.image_view);
		// codeImageView must be bound first, since the cached path sets the image right away.
		getRemoteParam();
	}

	private void getRemoteParam() {
		String appUrl = "";
		if (AppConfigModel.getConfigByCode("DOWNLOAD_APP_ADDR") != null) {
			appUrl = AppConfigModel.getConfigByCode("DOWNLOAD_APP_ADDR").getValue();
		}
		// An empty or missing cached value goes to the network, and the loading view stays visible
		// until a code is shown.
		if (TextUtils.isEmpty(appUrl)) {
			new Thread() {
				@Override
				public void run() {
					String url = "sys/getSysConfig?codes=DOWNLOAD_APP_ADDR";
					try {
						String result = HttpRequestClient.doWebRequest(url);
						JSONObject resultObj = new JSONObject(result);
						// If dataIsNull is true, or the request or parsing throws, the loading
						// view stays visible and no image is set.
						boolean dataIsNull = resultObj.getBoolean("dataIsNull");
						if (!dataIsNull) {
							JSONArray dataList = resultObj.getJSONArray("data");
							// Only the first entry is handled: it is saved, encoded and posted,
							// and then the loop returns.
							for (int i = 0, len = dataList.length(); i < len; i++) {
								JSONObject currentJSon = dataList.getJSONObject(i);
								AppConfigModel appConfigModel = new AppConfigModel();
								appConfigModel.loadFromJSONObject(currentJSon);
								appConfigModel.save();
								String qrCodeUrl = currentJSon.getString("VALUE");
								code = generateQRCode(qrCodeUrl);
								runOnUiThread(new Runnable() {
									public void run() {
										findViewById(R.id.loading).setVisibility(View.GONE);
										codeImageView.setImageBitmap(code);
									}
								});
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		} else {
			code = generateQRCode(appUrl);
			findViewById(R.id.loading).setVisibility(View.GONE);
			codeImageView.setImageBitmap(code);
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	private Bitmap generateQRCode(String content) {
		Bitmap bmp = null;
		QRCodeWriter mQRCodeWriter = new QRCodeWriter();
		BitMatrix bitMatrix = null;
		try {
			// When encoding fails, this shows an error toast and returns null, and callers pass
			// that result straight to setImageBitmap.
			bitMatrix = mQRCodeWriter.encode(content, BarcodeFormat.QR_CODE, 500, 500);
			bmp = bitMatrix2Bitmap(bitMatrix);
		} catch (WriterException e) {
			e.printStackTrace();
			toast.setText(getResources().getString(R.string.jmtQRScan_error));
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}

		return bmp;

	}

	private Bitmap bitMatrix2Bitmap(BitMatrix bitMatrix) {
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();
		// Uses one int per pixel in row-major order at index y*width+x, so in a 500-wide matrix
		// the module at x 3, y 2 lands at 1003.
		int[] rawData = new int[width * height];

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int color = Color.WHITE;
				if (bitMatrix.get(x, y)) {
					color = Color.BLACK;
				}
				rawData[y * width + x] = color;
			}
		}
		// RGB_565 has no alpha channel, which is enough for pure black and white.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		bitmap.setPixels(rawData, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Variant that sets high error correction and the UTF-8 character set, then colours set
	 * modules with a fixed ARGB value and all others opaque white in an ARGB_8888 bitmap.
	 */
	private Bitmap createQRCodeBitmap(String mContent) {
		Hashtable<EncodeHintType, Object> qrParam = new Hashtable<EncodeHintType, Object>();
		qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		qrParam.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		Bitmap bitmap = null;
		try {
			BitMatrix bitMatrix = new MultiFormatWriter().encode(mContent, BarcodeFormat.QR_CODE, 500, 500, qrParam);

			int w = bitMatrix.getWidth();
			int h = bitMatrix.getHeight();
			int[] data = new int[w * h];

			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (bitMatrix.get(x, y)) {
						data[y * w + x] = 0xE0600466;
					} else {
						data[y * w + x] = 0xFFFFFFFF;
					}
				}
			}

			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(data, 0, w, 0, 0, w, h);

		} catch (WriterException e) {
			e.printStackTrace();
			toast.setText("生成二维码图片出错!");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}
		return bitmap;
	}
}
