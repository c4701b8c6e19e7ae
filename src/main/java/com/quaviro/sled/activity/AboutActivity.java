/*
 * Shows the about page in a WebView, loading the URL from the ABOUT_JMT_URL config entry or a
 * fixed address when that value is empty. A thin horizontal progress bar laid over the page tracks
 * loading. The title bar takes the theme colour, and the back view closes the screen.
 */
package com.quaviro.sled.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import bingo.touch.link.R;

import com.quaviro.sled.model.AppConfigModel;
import com.quaviro.view.FlowLayout;

public class AboutActivity extends JMTBaseActivity {
	protected WebView aboutWebview;
	protected View backView;
	private ProgressBar progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built in onCreate so initViews can add it to the WebView, full width and 8 high.
		progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		Drawable drawable = getResources().getDrawable(R.drawable.progressbar);
		progressbar.setProgressDrawable(drawable);
		progressbar.setLayoutParams(new FlowLayout.LayoutParams(FlowLayout.LayoutParams.MATCH_PARENT, 8));

		setContentView(com.quaviro.ewtplat.R.layout.about_activity);
	}

	@Override
	protected void initViews() {
		super.initViews();
		View titleBarLayout = findViewById(bingo.touch.core.R.id.head_bar_layout);
		// Color.parseColor throws IllegalArgumentException if colorValue isn't a valid colour
		// string such as "#RRGGBB".
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
		backView = findViewById(bingo.touch.core.R.id.back_view);

		aboutWebview = ((WebView) findViewById(com.quaviro.ewtplat.R.id.about_webView));
		aboutWebview.getSettings().setJavaScriptEnabled(true);
		aboutWebview.addView(progressbar);
		
		AppConfigModel config = AppConfigModel.getConfigByCode("ABOUT_JMT_URL");
		String url = config.getValue();
		
		url = !TextUtils.isEmpty(url) ? url : "http://www.about-page.example/";
		aboutWebview.loadUrl(url);
		aboutWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view and returning true keeps navigation inside
				// this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		// 设置setWebChromeClient对象
		aboutWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides, and any lower value shows it again, so a link followed
				// later brings the bar back; for example, 40 shows it at 40 percent.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					if (progressbar.getVisibility() == View.GONE)
						progressbar.setVisibility(View.VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				onBackPressed();
			}
		});
	}

}
