/*
 * Shows the installed version name, then starts AppUpdateInfoThread for the server's newest
 * version. Its answer is passed to the UI thread, where showUpdate compares its version number
 * with AppGlobal.versionCode. It then shows either the up-to-date row or a clickable upgrade row.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaviro.AppGlobal;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.thread.AppUpdateInfoThread;
import com.quaviro.util.AppUpdateInfo;
import com.quaviro.util.AppUpgradeManager;

/**
 * Version screen of the settings: the running version, and the server's newest one
 * (sys/getAppUpdateInfo through AppUpdateInfoThread): "already the newest", or an upgrade row that
 * opens the upgrade prompt.
 */
public class VersionActivity extends JMTBaseActivity {
	private View versionByNow;
	private View upGrade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_activity);
		new AppUpdateInfoThread() {
			@Override
			public void success(final AppUpdateInfo data) {
				// Rows are shown or hidden only on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showUpdate(data);
					}
				});
			}
		}.start();
	}

	@Override
	protected void initViews() {
		super.initViews();
		((TextView) findViewById(R.id.head_bar_title_view)).setText("版本信息");
		findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.version_textView)).setText(getString(R.string.appVersion) + " " + AppGlobal.versionName);
		versionByNow = findViewById(R.id.versionByNow_layout);
		upGrade = findViewById(R.id.up_grade_layout);
	}

	private void showUpdate(final AppUpdateInfo info) {
		// A missing answer counts as not newer, and so does an equal number: server 12 against
		// installed 12 shows the up-to-date row, and only 13 or more shows the upgrade row.
		boolean newer = info != null && info.getVersionNum() > AppGlobal.versionCode;
		versionByNow.setVisibility(newer ? View.GONE : View.VISIBLE);
		upGrade.setVisibility(newer ? View.VISIBLE : View.GONE);
		if (newer) {
			// The click listener is set only when an upgrade exists, and it passes the same answer
			// that decided to show the row.
			upGrade.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUpgradeManager.showAlert(info);
				}
			});
		}
	}
}
