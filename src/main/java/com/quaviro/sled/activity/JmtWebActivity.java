/*
 * Shows a news article from the JmtNewsModel passed in the intent as "model". A loading dialog is
 * shown before anything else, and initViews configures the WebView and fills the title and date
 * from the model. If the model has an id, it starts a NewsThread to fetch the full article. On
 * success, the title, source and time are updated on the UI thread and the HTML is loaded against
 * a per-city base URL with its images resized. The dialog is dismissed when the page finishes
 * loading, when the fetch fails, or in onDestroy.
 */
package com.quaviro.sled.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.reslib.utils.Log;
import com.quaviro.reslib.view.ActionbarView;
import com.quaviro.sled.model.JmtNewsModel;
import com.quaviro.sled.thread.NewsThread;
import com.quaviro.sled.util.DataUtil;
import com.quaviro.view.AppWaitDialog;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 要闻详情
 * @see JMTBaseActivity
 */
public class JmtWebActivity extends JMTBaseActivity {
	private static final String TAG = "JmtWebActivity";
	/**
	 * Prefix for the base URL that relative paths in the article body resolve against.
	 */
	private static final String NEW_TAG = com.quaviro.sled.httpclient.HttpRequestClient.WEB_NEWS_PICTURE_URL;
	private static final String OLD_TAG = "upload/";

	private static final int LOAD_URL_TYPE = 0;
	private static final int LOAD_DATA_BASE_URL_TYPE = 1;

	private TextView webTitle,webTime,webFrom;
	private ActionbarView actionbar;
	private WebView webView;
	private JmtNewsModel model;
	private AppWaitDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		// Created first so that dialog exists for onPageFinished, the error callback and
		// onDestroy, all of which dismiss it without a null check.
		showJmtDialog(LOAD_URL_TYPE);
		// initViews dereferences the model directly, so the starting intent must carry it.
		model = (JmtNewsModel) getIntent().getSerializableExtra("model");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_web_layout);
	}

	/**
	 * The thread's success and error callbacks hand all view work to runOnUiThread. The content
	 * and base URL are prepared in the callback itself.
	 */
	private void initContent(){
		//加载内容
		NewsThread newsThread = new NewsThread(model) {
			@Override
			public void success(final JmtNewsModel data) {
				super.success(data);
				// Missing data or content returns without touching the page, so no HTML is loaded
				// in that case.
				if (data == null || data.getContent() == null){
					return;
				}
				String content = data.getContent();
				// Relative links and images in the article resolve under the city's directory of the
				// newsPicture setting. For example, cityDomain "abc" gives NEW_TAG + "abc/".
				final String baseUrl = NEW_TAG + data.getCityDomain() + "/";
				final String finalContent = content;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//设置标题时间来源
						String title = data.getTitle();
						String from = data.getSource();
						String time = data.getPubdate();
						// Fetched values replace what initViews set only when they are non-empty.
						// The time shown here is the raw pubdate, not the yyyy-MM-dd form used in
						// initViews.
						if(!TextUtils.isEmpty(title)){
							actionbar.setTitle(title);
						}
						if(!TextUtils.isEmpty(from)){
							webFrom.setVisibility(View.VISIBLE);
							webFrom.setText(from);
						}
						if(!TextUtils.isEmpty(time)){
							webTime.setVisibility(View.VISIBLE);
							webTime.setText(time);
						}
						// The history URL is null, and the HTML is first passed through
						// getNewContent.
						webView.loadDataWithBaseURL(baseUrl, getNewContent(finalContent), "text/html", "utf-8", null);
					}
				});
			}
			@Override
			public void error(Exception e) {
				super.error(e);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						Toast.makeText(JmtWebActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		};
		newsThread.start();
	}

	/**
	 * 将图片宽度设为100%，高度自适应
	 */
	private String getNewContent(String htmlText){
		Document doc= Jsoup.parse(htmlText);
		Elements elements=doc.getElementsByTag("img");
		for (Element element : elements) {
			element.attr("width","100%").attr("height", "auto");
		}
		return doc.toString();
	}

	/**
	 * 加载框
	 */
	private void showJmtDialog(int type) {
		dialog = new AppWaitDialog.Builder(this).setMsg("加载中...").create();
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews() {
		super.initViews();

		webTitle = (TextView) findViewById(R.id.web_title);
		webTime = (TextView) findViewById(R.id.web_time);
		webFrom = (TextView) findViewById(R.id.web_from);
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient()); // 和js交互体验更好的辅助类
		// 设置属性
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);// 启用JS脚本
		setting.setSupportZoom(false); // 不支持缩放
		setting.setBuiltInZoomControls(false); // 不支持缩放
		setting.setDisplayZoomControls(false);
		setting.setAllowFileAccess(false);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		setting.setAppCacheEnabled(true); //开启缓存机制
		setting.setLoadsImagesAutomatically(true);   // 动态加载图片，加载完毕自动显示
		setting.setSavePassword(true); //保存密码
		setting.setLightTouchEnabled(true);
		// 设置插件支持
		setting.setPluginState(WebSettings.PluginState.ON);
		// 设置固定的UA
		webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; zh-tw) AppleWebKit/533.16 (KHTML, like Gecko) Version/5.0 Safari/533.16");
		// Returning true for every URL keeps the WebView on the article, so tapping a link
		// navigates nowhere.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 拦截所有链接跳转
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Also fires for content loaded through loadDataWithBaseURL, which is what closes
				// the loading dialog after a successful fetch.
				dialog.dismiss();
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		// 设置编码
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		//加载界面上的其他东西
		webTitle.setText(model.getTitle());
		// A missing or empty pubdate hides the time view. Otherwise it is reformatted as
		// yyyy-MM-dd by DataUtil.
		if(model.getPubdate() != null && !TextUtils.isEmpty(model.getPubdate())){
			webTime.setVisibility(View.VISIBLE);
			String date = DataUtil.getDateFormat("yyyy-MM-dd",model.getPubdate());
			Log.d("新闻发布时间=="+date);
			webTime.setText(date);
		}else{
			webTime.setVisibility(View.GONE);
		}
		actionbar = (ActionbarView) findViewById(R.id.abv_m_act_jmt_web);
		actionbar.setBackgroundColor(Color.parseColor(colorValue));
		// Without an id no fetch is started, so only the title and date from the model are shown.
		if(!TextUtils.isEmpty(model.getId())){
			initContent();
		}

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		actionbar.setListenEvent(new ActionbarView.ListenEvent() {

			@Override
			public void onBack() {
				finish();
			}

			@Override
			public void onRight() {

			}
		});

	}

}
