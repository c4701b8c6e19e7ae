/*
 * Shows one article in a WebView, with its title, source and time above it, using the ARTICLEID
 * and SRCID extras from the launching intent. initViews configures the WebView and, when an id is
 * present, starts initContent. initContent fetches the article JSON on a background thread and,
 * for status "000", fills a HeadlinesModel and hands its fields to the views on the main thread.
 * The body passes through getNewContent, which prepends a style block, cleans the HTML with Jsoup
 * and rewrites image tags before loading. A wait dialog covers the load from onCreate until the
 * page finishes, the fetch fails, there is no id, or the screen is destroyed.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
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

import com.quaviro.ewtplat.R;
import com.quaviro.reslib.utils.Log;
import com.quaviro.reslib.view.ActionbarView;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.HeadlinesModel;
import com.quaviro.view.AppWaitDialog;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class JmtHWebViewActivity extends JMTBaseActivity {

    private static final String TAG = "JmtHWebViewActivity";
    // 新文章标题
    private TextView webTitle;
    // 新文章来源
    private TextView webFrom;
    // 新文章时间
    private TextView webTime;
    // 新文章内容
    private WebView webView;
    private ActionbarView actionbar;
 // 旧的图片地址
    private static final String OLD_TAG = "upload/";
    // 新的图片地址
    private static final String NEW_TAG = "http://www.cms-portal.example:80/cms/www2/";
    private static final int LOAD_URL_TYPE = 0;
    private static final int LOAD_DATA_BASE_URL_TYPE = 1;
    /**
     * Static and set by each onCreate, so they hold the ids of the most recent launch; initContent
     * puts both into the request path.
     */
    private static String ARTICLEID = "";
    private static String SRCID = "";
    private AppWaitDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG,"onCreate");
        // The wait dialog is created before anything else, so onDestroy can always dismiss it. It
        // closes when the page finishes loading, or when there is nothing to load or the fetch fails.
        showJmtDialog(LOAD_URL_TYPE);
        Intent intent = getIntent();
        if(intent != null) {
        	ARTICLEID = intent.getStringExtra("ARTICLEID");
        	SRCID = intent.getStringExtra("SRCID");
        	super.onCreate(savedInstanceState);
        	setContentView(R.layout.jmt_web_layout);
		}

    }

    
    private void initContent() {
    	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final HeadlinesModel model;
					// For example, ARTICLEID 42 and SRCID 7 give the path
					// /art/getById?id=42&srcId=7, which is passed to doWebRequest.
					String address_content = "/art/getById?id=" + ARTICLEID + "&srcId="+ SRCID;
					String contentStr = HttpRequestClient.doWebRequest(address_content);
					JSONObject jsonContent = new JSONObject(contentStr);
					HeadlinesModel tempModel = new HeadlinesModel();
					String status = jsonContent.getString("status");
					// Only status "000" updates the screen. The "data" object is copied into a
					// fresh model, which is held in a final local so the main-thread task can use
					// it.
					if("000".equals(status)){
						JSONObject jb = jsonContent.getJSONObject("data");
						if (null != jb) {
							tempModel.loadFromJSONObject(jb);
						}
						model = tempModel;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String title = model.getArticleTitle();
									String from = model.getSiteName();
									String time = model.getPublishDate();
									String content = model.getArticleContent();
						        	// Each header field is set only when it is non-empty, and the
						        	// source and time views become visible only then. The title
						        	// goes to both the action bar and the page header.
						        	if(!TextUtils.isEmpty(title)){
						        		actionbar.setTitle(title);
						        		webTitle.setText(title);
						        	}
						        	if(!TextUtils.isEmpty(from)){
						        		webFrom.setVisibility(View.VISIBLE);
						        		webFrom.setText(from);
						        		
						        	}
						        	if(!TextUtils.isEmpty(time)){
						        		webTime.setVisibility(View.VISIBLE);
						        		webTime.setText(time);
						        	}
						        	// With a null base URL the cleaned HTML is loaded as a data
						        	// page, and onPageFinished then dismisses the dialog.
						        	webView.loadDataWithBaseURL(null, getNewContent(content), "text/html", "utf-8", null);
								}
							});
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
						}
					});
				}
			}
    	}).start();
	}
    

    private void showJmtDialog(int type) {
        dialog = new AppWaitDialog.Builder(this).setMsg("加载中...").create();
        dialog.show();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	dialog.dismiss();
    }
    
    
    @Override
    protected void initViews() {
        super.initViews();
        webTitle = (TextView) findViewById(R.id.web_title);
        webTime = (TextView) findViewById(R.id.web_time);
        webFrom = (TextView) findViewById(R.id.web_from);
        webView = (WebView) findViewById(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false);
		setting.setDisplayZoomControls(false);
		setting.setAllowFileAccess(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setAppCacheEnabled(true);
		setting.setLoadsImagesAutomatically(true);
		setting.setSavePassword(true);
		setting.setLightTouchEnabled(true);
		setting.setPluginState(WebSettings.PluginState.ON);
		webView.getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; zh-tw) AppleWebKit/533.16 (KHTML, like Gecko) Version/5.0 Safari/533.16");
        webView.setWebViewClient(new WebViewClient() {
			// Returning true stops the WebView from navigating when a link in the article is
			// followed, so the loaded article stays shown.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		return true;
        	};
            
            @Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
            	// This is where the wait dialog closes for a normal load, reached after
            	// loadDataWithBaseURL in initContent.
            	dialog.dismiss();
            }
            
            @Override
            public void onPageStarted(WebView view, String url,
            		Bitmap favicon) {
            	super.onPageStarted(view, url, favicon);
            }
            
        });
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		actionbar = (ActionbarView) findViewById(R.id.abv_m_act_jmt_web);
		actionbar.setBackgroundColor(Color.parseColor(colorValue));
		// TextUtils.isEmpty treats a missing (null) extra like an empty id, so no fetch starts and
		// the dialog is dismissed.
		if(!TextUtils.isEmpty(ARTICLEID)){
			initContent();
		} else {
			dialog.dismiss();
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

    private String getNewContent(String htmlText) {
    	// replace is the local asset image put in place of matching image sources. style is the
    	// inline default, used only when the CSS asset cannot be read.
    	String replace = "file:///android_asset/web_error/images/loading_pic_failed.png";
    	String css = "web_error/css/headline.css";
        String style = "<style type=\"text/css\" media=\"screen\">p,span,div,font{font-size: 16px !important;font-family: \"PingFang SC\", \"Apple LiGothic Medium\", \"Droid Sans\", \"Microsoft YaHei\", \"Microsoft JhengHei\", \"Helvetica Neue\", Helvetica, sans-serif !important;line-height: 28px !important;}</style>";
        try{
    		// The buffer is sized by available() and filled with one read. Its UTF-8 text replaces
    		// the inline default entirely, and an IOException leaves the default in place.
    		InputStream in = this.getAssets().open(css);
    		int lenght = in.available();
    		byte[] buffer = new byte[lenght];
    		in.read(buffer);
    		style = EncodingUtils.getString(buffer, "UTF-8");
    	}catch(IOException e){
    		
    	}
        // 替换字符串
        String body = htmlText == null ? "" : htmlText.replace(
                "<P>&nbsp;</P>", "")
                .replace("<div><br></div>", "");
        // Empty paragraphs and empty div breaks are removed first, and a null body becomes empty.
        // Jsoup's relaxed whitelist is widened to keep font tags with color, size and face, a
        // style attribute on any tag, and the file protocol on image sources. The style block is
        // added after cleaning so it is not stripped.
        String text = style + Jsoup.clean(body, Whitelist.relaxed()
                .addTags("font")
                .addAttributes("font", "color", "size", "face")
                .addAttributes(":all", "style")
                .addProtocols("img", "src", "file"));
        text = replaceTagWithWord(text, "src", replace, "file:///C:");
        return text;
    }

    /**
     * Parses the HTML as a body fragment and points every img whose tag attribute contains word at
     * replace. Every img, matched or not, gets width 100% and height auto. The return value is the
     * whole parsed document's HTML, so the fragment comes back wrapped in html and body elements.
     */
    public String replaceTagWithWord(String htmlStr, String tag,
                                     String replace,String word) {

        Document doc = Jsoup.parseBodyFragment(htmlStr);

        Elements img = doc.getElementsByTag("img");

        for (Element element : img) {
            String linkSrc = element.attr(tag);

            if (-1 != linkSrc.indexOf(word)) {
                linkSrc = replace;
                element.attr(tag, linkSrc);
                element.attr("width","100%").attr("height", "auto");
            }else {
                element.attr("width","100%").attr("height", "auto");
            }
        }

        // A second pass looks tags up as IMG and reads the upper-cased attribute name. It writes
        // replace under the original attribute name and applies the same sizing.
        Elements imgs = doc.getElementsByTag("IMG");

        for (Element element : imgs) {
            String linkSrc = element.attr(tag.toUpperCase());

            if (-1 != linkSrc.indexOf(word)) {
                linkSrc = replace;
                element.attr(tag, linkSrc);

            }

            element.attr("width","100%").attr("height", "auto");
        }
        return doc.toString();
    }
}
