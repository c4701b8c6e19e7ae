/*
 * Shows a web page whose address is stored as an app configuration value under a code passed in
 * the launching intent. initViews looks the value up in the local ActiveAndroid table and, when it
 * is non-empty, loads it into the WebView straight away. When it is empty, getConfigUrl fetches
 * the parameters for that code on a background thread, replaces the stored rows in one transaction
 * and then loads the stored value on the UI thread. loadUrl installs the WebView clients, which
 * keep links inside the view and drive a thin progress bar and the header title.
 */
package com.quaviro.sled.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppConfigModel;
import com.quaviro.view.FlowLayout;

import org.json.JSONArray;

public class CommonConfigActivity extends JMTBaseActivity {

    protected View backView;
    protected WebView webview;
    private ProgressBar progressbar;
    private TextView headerCenterTv;
    /**
     * Key of the configuration entry, read from the "code" intent extra; it is used both for the
     * local lookup and as the query parameter of the remote request.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        needGestureLock = false;
        // code is read here, ahead of any view setup, because initViews and getConfigUrl both
        // depend on it.
        code = getIntent().getStringExtra("code");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getConfigUrl() {
        new Thread() {
            public void run() {
                String url = "insecurity/getAppParams?code=" + code;
                // Tracks whether beginTransaction was reached, so the finally block ends a
                // transaction only when one was opened; a failed request or an unparseable
                // response throws before that point.
                boolean inTransaction = false;
                try {
                    String response = HttpRequestClient.doWebRequest(url);
                    JSONArray array = new JSONArray(response);
                    ActiveAndroid.beginTransaction();
                    inTransaction = true;
                    // Old rows for this code are deleted and the new ones inserted inside the same
                    // transaction, so the table is not left with a half-replaced set; an empty
                    // array leaves no rows for the code.
                    AppConfigModel.deleteByCode(code);
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        AppConfigModel config = new AppConfigModel();
                        config.loadFromJSONObject(array.getJSONObject(i));
                        config.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    // The value is read back from the table rather than taken from the response,
                    // after the rows are marked successful; any failure here lands in the catch
                    // and nothing is loaded.
                    AppConfigModel configModel = AppConfigModel.getConfigByCode(code);
                    final String text = configModel.getValue();
                    // WebView must be driven from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl(text);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inTransaction) {
                        ActiveAndroid.endTransaction();
                    }
                }
            }
        }.start();
    }


    @Override
    protected void initViews() {
        super.initViews();
        // A horizontal progress bar 8 pixels high is added as a child of the WebView, so it sits
        // over the top of the page content.
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        Drawable drawable = getResources().getDrawable(bingo.touch.link.R.drawable.progressbar);
        progressbar.setProgressDrawable(drawable);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.MATCH_PARENT, 8);
        progressbar.setLayoutParams(params);
        backView = findViewById(bingo.touch.core.R.id.back_view);
        webview = (WebView) findViewById(R.id.about_webView);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addView(progressbar);
        headerCenterTv = (TextView) this.findViewById(bingo.touch.core.R.id.head_bar_title_view);
        AppConfigModel configModel = AppConfigModel.getConfigByCode(code);
        final String text = configModel.getValue();
        // A stored non-empty value is used without contacting the server; only an empty one
        // triggers the remote fetch.
        if (TextUtils.isEmpty(text)) {
            getConfigUrl();
        } else {
            loadUrl(text);
        }
    }

    private void loadUrl(String text) {
        webview.loadUrl(text);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden; any lower value shows it again, so a new page load
                // after a finished one brings the bar back.
                if (progress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (progressbar.getVisibility() == View.GONE)
                        progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped so the header keeps its previous text.
                if (!title.equals("")) {
                    headerCenterTv.setText(title);
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonConfigActivity.this.onBackPressed();
            }
        });
    }

}
