/*
 * Activity that only shows the handle-affairs layout.
 */
package com.quaviro.sled.activity.affairs;

import android.os.Bundle;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.JMTBaseActivity;

public class EHandleAffairsActivity extends JMTBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ehandle_affairs);
	}
}
