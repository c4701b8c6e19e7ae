/*
 * Hosts a WebView that opens the URL extra at creation and lets the user move around in it. The
 * WebViewClient copies each page's address into the address field when loading starts. The
 * WebChromeClient drives the progress bar and hides it at 100. All six buttons share onClick,
 * which dispatches by view id. The system back key goes back through page history before it leaves
 * the screen, and the URL extra is kept as homeUrl for the home button.
 */
package bingo.jmt.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.quaviro.ewtplat.R;

/**
 * Web browser screen, opened by PoliceMediaActivity with the extras title and URL: an address bar
 * (editUrl1, btnGo1) with the load progress over the page, and a tool bar to go back, forward,
 * reload (btnMore), to the first page (btnHome1) and to leave (btnExit1).
 */
public class BrowserActivity extends Activity implements View.OnClickListener {
	private WebView webView;
	private EditText urlEdit;
	private ProgressBar progressBar;
	private String homeUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_x5_webview);
		// The title extra is optional; without it the activity keeps its default title.
		String title = getIntent().getStringExtra("title");
		if (title != null)
			setTitle(title);
		homeUrl = getIntent().getStringExtra("URL");
		webView = (WebView) findViewById(R.id.webView1);
		urlEdit = (EditText) findViewById(R.id.editUrl1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// One listener serves all six buttons and onClick tells them apart by id, so a new button
		// needs an entry here and a branch there.
		for (int id : new int[] { R.id.btnGo1, R.id.btnBack1, R.id.btnForward1, R.id.btnMore, R.id.btnHome1, R.id.btnExit1 })
			findViewById(id).setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every link itself, so navigation stays in
				// this screen and in its back history.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				urlEdit.setText(url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Any value below 100 shows the bar; 100 means the page is loaded and hides it.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		urlEdit.setText(homeUrl);
		webView.loadUrl(homeUrl);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnGo1) {
			String url = urlEdit.getText().toString().trim();
			webView.loadUrl(url.contains("://") ? url : "http://" + url);
		} else if (id == R.id.btnBack1) {
			if (webView.canGoBack())
				webView.goBack();
		} else if (id == R.id.btnForward1) {
			if (webView.canGoForward())
				webView.goForward();
		} else if (id == R.id.btnMore) {
			webView.reload();
		} else if (id == R.id.btnHome1) {
			webView.loadUrl(homeUrl);
		} else if (id == R.id.btnExit1) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView before the activity goes; the view must not be used after this.
		webView.destroy();
		super.onDestroy();
	}
}
