/*
 * Shows the function-description page in an in-app WebView with a thin progress bar laid over it.
 * The address comes from the FUNCTION_INSTRUCTION dictionary entry when its text is non-empty,
 * otherwise from the clausePage config value. Tapped links load in the same WebView, and the
 * progress callback keeps the bar visible until loading reaches 100.
 */
package com.quaviro.sled.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import bingo.touch.link.R;

import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.view.FlowLayout;

/**
 * 功能说明页面
 */
public class JmtClauseActivity extends JMTBaseActivity {

	protected View backView;
	protected WebView clauseWebView;//功能说明WebView
	private ProgressBar progressbar;// 网页加载进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置进度条
		progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		Drawable drawable = getResources().getDrawable(R.drawable.progressbar);
		progressbar.setProgressDrawable(drawable);
		progressbar.setLayoutParams(new FlowLayout.LayoutParams(LayoutParams.FILL_PARENT, 8));

		setContentView(com.quaviro.ewtplat.R.layout.jmt_clause_activity);
	}

	@Override
	protected void initViews() {
		super.initViews();
		backView = this.findViewById(bingo.touch.core.R.id.back_view);
		clauseWebView = (WebView) this.findViewById(com.quaviro.ewtplat.R.id.clause_webView);
		clauseWebView.getSettings().setJavaScriptEnabled(true);
		clauseWebView.addView(progressbar);//进度条加入WebView
		DictionaryModel dic = DictionaryModel.getTextByCode("FUNCTION_INSTRUCTION", "FUNCTION_INSTRUCTION");
		// A missing dictionary entry gives null text, which falls through to the config address.
		String text = dic == null ? null : dic.getText();
		String url = ParseConfig.getInstance().getCfgString("clausePage");
		if (!TextUtils.isEmpty(text)){
			url = text;
		}
		clauseWebView.loadUrl(url);//优先加载数据字典中的地址，如果为空，加载默认地址
		clauseWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		clauseWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden, and any lower value shows it again, e.g. when a tapped
				// link starts loading.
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
			public void onClick(View view) {
				JmtClauseActivity.this.onBackPressed();
			}
		});
	}
}
