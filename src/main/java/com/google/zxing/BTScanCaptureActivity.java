/*
 * Runs a decode loop across two threads: a main-thread handler receives outcomes, and a
 * HandlerThread's handler decodes frames. initCamera opens the driver, starts the preview and
 * requests one frame for decodeHandler with what=decode. Each failure sends decode_failed back,
 * which requests the next frame; a success sends the text and finishes. The camera starts only
 * once onResume has run and the surface exists, and onPause tears it down.
 */
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.quaviro.ewtplat.R;

/**
 * Scans a code with the camera for the developer mode (BTDevelopActivity): once the preview
 * surface is there, preview frames are decoded one after another on a decode thread until one
 * holds a code; its text is returned with RESULT_OK as the extra "result". Back (btn_left)
 * returns nothing.
 */
public class BTScanCaptureActivity extends Activity implements SurfaceHolder.Callback {
	private CameraManager cameraManager;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private boolean hasSurface;

	/**
	 * Bound to the main looper so that setResult and finish run on the UI thread, although
	 * decode() posts from the decode thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				setResult(RESULT_OK, new Intent().putExtra("result", (String) msg.obj));
				finish();
			} else if (msg.what == R.id.decode_failed && decodeHandler != null) {
				cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_scan_capture_activity);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new CameraManager on each resume, because onPause closed the previous driver.
		cameraManager = new CameraManager(getApplication());
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// If the surface survived, the camera can start now; otherwise surfaceCreated starts it
		// when the surface appears.
		if (hasSurface)
			initCamera(holder);
		else
			holder.addCallback(this);
	}

	@Override
	protected void onPause() {
		if (decodeThread != null) {
			cameraManager.stopPreview();
			decodeThread.quit();
			decodeThread = null;
			decodeHandler = null;
		}
		cameraManager.closeDriver();
		// Runs only while no surface came; it removes the callback so a later surfaceCreated does
		// not open the camera after the pause.
		if (!hasSurface)
			((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			cameraManager.openDriver(holder);
		} catch (Exception e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode)
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		};
		// The preview has to run before a preview frame can be requested.
		cameraManager.startPreview();
		cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
	}

	/** On the decode thread: the frame's code, or decode_failed for the next frame. */
	private void decode(byte[] data, int width, int height) {
		// The crop covers the whole frame (left 0, top 0, full width and height), and false means
		// no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			handler.obtainMessage(R.id.decode_succeeded, result.getText()).sendToTarget();
		} catch (ReaderException e) {
			handler.sendEmptyMessage(R.id.decode_failed);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a second surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next onResume waits for a new surface instead of using the destroyed
		// one.
		hasSurface = false;
	}
}
