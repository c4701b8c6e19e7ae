/*
 * Shows an introduction web page inside a WebView under a themed title bar with a working back
 * button. onCreate builds a horizontal progress bar and sets the layout. initViews adds that bar
 * to the WebView, so the bar must already exist when initViews runs. initViews then picks the page
 * address, first from the dictionary entry and otherwise from the "functionPage" config value, and
 * loads it. Link clicks stay inside the same WebView, and the bar follows the page's loading
 * progress.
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

import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.view.FlowLayout;

/**
 * 功能介绍
 */
public class FunctionActivity extends JMTBaseActivity {

    /**返回按钮*/
    protected View backView;
    /**网页*/
    protected WebView functionWebview;
    /**进度条*/
    private ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The horizontal style is what makes setProgress draw a filling bar rather than a spinner.
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal); //初始化进度条
        Drawable drawable = getResources().getDrawable(R.drawable.progressbar); //自定义样式
        progressbar.setProgressDrawable(drawable);
        // The bar is full width and 8 pixels tall.
        progressbar.setLayoutParams(new FlowLayout.LayoutParams(FlowLayout.LayoutParams.FILL_PARENT, 8));//加载进度条
        setContentView(com.quaviro.ewtplat.R.layout.function_activity);
    }

    @Override
    protected void initViews(){
        super.initViews();
        View titleBarLayout = findViewById(bingo.touch.core.R.id.head_bar_layout);
        titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
        backView = findViewById(bingo.touch.core.R.id.back_view);

        functionWebview = (WebView) findViewById(com.quaviro.ewtplat.R.id.function_webView);
        //noinspection SetJavaScriptEnabled
        functionWebview.getSettings().setJavaScriptEnabled(true);
        // Adding the bar as a child of the WebView places it over the page instead of in the
        // activity layout.
        functionWebview.addView(progressbar);
        DictionaryModel dic = DictionaryModel.getTextByCode("FUNCTION_INSTRUCTION","FUNCTION_INSTRUCTION");
        // A missing dictionary entry gives a null address, which the check below treats as empty.
        String url = dic == null ? null : dic.getText();
        // An address that is null or "" falls back to the configured page.
        if (TextUtils.isEmpty(url)){
            url = ParseConfig.getInstance().getCfgString("functionPage");
        }
        functionWebview.loadUrl(url);
        functionWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation inside
                // the activity.
                view.loadUrl(url);
                return true;
            }
        });
        functionWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, the bar is hidden when a page reaches 100. If a later link reports
                // 10, the bar is shown again and set to 10.
                if(newProgress==100){
                    progressbar.setVisibility(View.GONE);
                }else{
                    if(progressbar.getVisibility()==View.GONE) {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void initListeners(){
        super.initListeners();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back view acts exactly like the system back key.
                FunctionActivity.this.onBackPressed();
            }
        });
    }
}
