/*
 * Shows a home-page topic banner whose kind and height come from a JSON template cached in shared
 * preferences: a native button layout, a slide show, or a downloaded web package shown in a
 * Cordova web view. initViews and loadTemplateData both lead to initTemplateView. It clears the
 * template frame, parses the cached JSON into the height and type fields, builds the matching
 * view, and then calls loadFinish to tell the home page its refresh is done. For a web package,
 * the app is installed on a worker thread if it is missing and then loaded from its local
 * directory, and showWebView sizes the web view once the page finishes. The fragment also acts as
 * the Cordova host: it routes activity results to the plugin that asked for them and gives plugins
 * one shared thread pool.
 */
package com.quaviro.sled.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.BTInstaller;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.JMTFragment;
import com.quaviro.sled.activity.home.EHomePageFragment;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.thread.TemplateThread;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.sled.view.CommonSlideShowView;
import com.quaviro.sled.view.TemplatePictureBtnLayout;
import com.quaviro.sled.view.TemplateSpecialBtnLayout;
import com.quaviro.util.PathUtil;
import com.quaviro.util.ProgressListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ETopicFragment extends JMTFragment implements CordovaInterface{
    protected int option = 1;
    /**
     * Template height in dp, read from topic.height; renderTemplate and showWebView convert it
     * with dip2px. It keeps its last value when parsing fails.
     */
    protected int height = 0;
    /**
     * Template name from topic.template. While it is empty, initTemplateView builds no view.
     */
    protected String type = "";

    protected TextView tip;
    /**
     * Slide interval read from template.templateInfo.pollTime and passed to
     * CommonSlideShowView.setShufflingTime; it keeps its previous value, 0 at first, when that key
     * is missing.
     */
    protected int pollTime;
    protected FrameLayout layout;
    protected View loading;
    /**
     * Created lazily by initWebView for the first ZIP template and null until then, so
     * onActivityResult and onDestroy check it before use.
     */
    private CordovaWebView webView;
    protected FrameLayout webViewContainer;
    /**
     * Plugin that receives the next onActivityResult; set by setActivityResultCallback or
     * startActivityForResult.
     */
    protected CordovaPlugin activityResultCallback = null;
    /**
     * Plugin class name restored from the "callbackClass" saved-state key; used to look the plugin
     * up again when activityResultCallback is null after re-creation.
     */
    protected String initCallbackClass;
    protected boolean activityResultKeepRunning;
    protected boolean keepRunning = true;
    protected String areaId;
    /**
     * Static, so it is shared by every instance; the shown code only ever sets it to true, in
     * loadFinish.
     */
    public static boolean isFinish = false;
    /**
     * Cached pool handed to Cordova plugins through getThreadPool, both directly and via
     * CordovaContext.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    protected int extend;

    @Override
    protected View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            initCallbackClass = savedInstanceState.getString("callbackClass");
        }

        // The inflater is cloned with a CordovaContext, so views in the layout, such as the
        // CordovaWebView, get a context that implements CordovaInterface and forwards every call
        // to this fragment.
        rootView = inflater.cloneInContext(new CordovaContext(getActivity(), this)).inflate(R.layout.fragment_topic, container, false);
        return rootView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        layout = (FrameLayout) findViewById(R.id.template);
        webViewContainer = (FrameLayout) findViewById(bingo.touch.link.R.id.webViewContainer);
        // Renders whatever template is already cached, before any network refresh.
        initTemplateView();
    }

    public void loadTemplateData() {
        new TemplateThread(){
            @Override
            public void success(JSONObject result, String str) {
                // The parsed height and type are kept only until initTemplateView re-parses the
                // cached string, so the view built depends on what that cache holds.
                super.success(result, str);
                if (result != null) {
                    try {
                        JSONObject  topic = (JSONObject) result.get("topic");
                        height = topic.getInt("height");
                        type = topic.getString("template");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Rebuilding touches views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initTemplateView();
                    }
                });
            }

            @Override
            public void error(String error) {
                super.error(error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Even on failure the home page is told the load finished, so its refresh
                        // indicator ends.
                        loadFinish();
                    }
                });
            }
        }.start();
    }

    private void initTemplateView() {
        JSONObject jsonObject;
        // Clears the previous template so repeated calls do not stack views.
        layout.removeAllViews();
        String response = SharedPrefManager.getInstance(BingoApplication.getInstance()).getTopicTemplate();
        // With no cached template, both containers are hidden and nothing is built, but the method
        // still reaches loadFinish.
        if (response == null || TextUtils.isEmpty(response)) {
            layout.setVisibility(View.GONE);
            webViewContainer.setVisibility(View.GONE);
        } else {
            try {
                jsonObject = new JSONObject(response);
                JSONObject topic = (JSONObject) jsonObject.get("topic");
                height = topic.getInt("height");
                type = topic.getString("template");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            if (!TextUtils.isEmpty(type)) {
                if ("SPECIAL_BTN_LAYOUT".equals(type)) {
                    FrameLayout template = new TemplateSpecialBtnLayout(getActivity());
                    renderTemplate(template);
                } else if ("PICTURE_BTN_LAYOUT".equals(type)) {
                    FrameLayout template = new TemplatePictureBtnLayout(getActivity());
                    renderTemplate(template);
                } else if ("CAROUSEL_LAYOUT".equals(type)) {
                    // The carousel reads pollTime from template.templateInfo, a different object
                    // from topic.
                    try {
                        jsonObject = new JSONObject(response);
                        JSONObject template  = jsonObject.getJSONObject("template");
                        JSONObject templateInfo  = template.getJSONObject("templateInfo");
                        pollTime  = templateInfo.getInt("pollTime");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    List<Map<String, String>> list = getSlideTopic(response);
                    CommonSlideShowView view = new CommonSlideShowView(getActivity());
                    view.setShufflingTime(pollTime);
                    view.setContent(list);
                    FrameLayout template = view;
                    renderTemplate(template);
                } else if ("ZIP".equals(type)) {
                    // The web view is set up once, then detached from its current parent, because
                    // addView at the end of this branch would throw if it still had one.
                    initWebView();
                    FrameLayout template = webViewContainer;
                    if (webView.getParent() != null)
                        ((ViewGroup)webView.getParent()).removeView(webView);
                    // Filled from template.templateInfo. If any key is missing, the later setters
                    // are skipped and the model stays partly empty.
                    final AppModel appModel = new AppModel();
                    try {
                        jsonObject = new JSONObject(response);
                        JSONObject templateMain  = jsonObject.getJSONObject("template");
                        JSONObject templateInfo  = templateMain.getJSONObject("templateInfo");
                        String url  = templateInfo.getString("url");
                        String downloadUrl = templateInfo.getString("downloadUrl");
                        String code = templateInfo.getString("code");
                        String version = templateInfo.getString("version");
                        appModel.setAppUrl(url);
                        appModel.setDownloadPath(downloadUrl);
                        appModel.setAppCode(code);
                        appModel.setVersion(version);
                        appModel.setFrameworkType(3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean isExists = AppUtil.isExistsApp(getActivity(), appModel);
                    // Installs when there is no saved model for this code or when
                    // AppUtil.isExistsApp reports false. On success the model is saved, which is
                    // what getByCode later looks up.
                    if (AppModel.getByCode(appModel.getAppCode()) == null || !isExists) {
                        final BTInstaller installer = new BTInstaller(appModel);
                        installer.setProgressListener(new ProgressListener(){

                            @Override
                            public void onProgress(long totalSize, long bytesTotal) {

                            }

                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                // Saves the model before loading, so its record exists by the time
                                // the page opens.
                                appModel.save();
                                // The installer's thread calls this; the web view is driven from
                                // the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Builds a file URL from the install directory plus the
                                        // app's entry path; showWebView then runs from the
                                        // client's onPageFinished.
                                        webView.loadUrl("file://" + PathUtil.combine(BTInstaller.getAppDir(appModel).getAbsolutePath(), appModel.getAppUrl()));
                                    }
                                });
                            }
                        });
                        // Installation runs on a plain thread. An exception is only printed, so
                        // after a failed install the page never loads and the container keeps its
                        // current visibility.
                        Thread t = new Thread(){

                            @Override
                            public void run() {
                                super.run();
                                try {
                                    installer.install();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        t.start();
                    } else {
                        // Already installed: the page loads at once and the container is shown
                        // now; onPageFinished will size it again.
                        webView.loadUrl("file://" + PathUtil.combine(BTInstaller.getAppDir(appModel).getAbsolutePath(), appModel.getAppUrl()));
                        showWebView();
                    }
                    // Added in both branches, after loadUrl has been called.
                    template.addView(webView);
                }
            }
            // Only the ZIP branch leaves the web container's visibility to showWebView; every
            // other type hides it.
            if (!"ZIP".equals(type))
                webViewContainer.setVisibility(View.GONE);
        }
        // Runs even while a ZIP install is still in progress, so the home page refresh ends before
        // the web content appears.
        loadFinish();
    }

    /**
     * Makes the web container visible and sets the web view to full width and the template height
     * after dip2px conversion. Both initTemplateView and the web clients' onPageFinished call it,
     * so it may run twice for one page.
     */
    private void showWebView() {
        webViewContainer.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = JMTApplication.dip2px(getActivity(),height);
        webView.setLayoutParams(layoutParams);
    }

    /**
     * The template is detached first because a view can have only one parent. Its layout params
     * are read after addView, which gives them FrameLayout params from layout when the view has
     * none, so the cast holds.
     */
    private void renderTemplate(FrameLayout template) {
        if (template.getParent() != null)
            ((ViewGroup)template.getParent()).removeView(template);
        layout.addView(template);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) template.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = JMTApplication.dip2px(getActivity(),height);
        template.setLayoutParams(layoutParams);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the static isFinish flag and notifies EHomePageFragment that its refresh is complete;
     * every path through initTemplateView and the load error path reach it.
     */
    private void loadFinish() {
        isFinish = true;
        EHomePageFragment.refreshComplete();
    }

    /**
     * Maps each templateList item's contentUrl and picUrl to content_url and pic_url. A JSON error
     * stops the loop but keeps the entries already added: with three items where the second has no
     * picUrl, the list holds only the first.
     */
    private List<Map<String, String>> getSlideTopic(String response) {
        List<Map<String,String>> list = new LinkedList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject template = jsonObject.getJSONObject("template");
            JSONArray templateList = template.getJSONArray("templateList");
            for (int i = 0,len = templateList.length(); i < len;i++) {
                Map<String, String> param = new HashMap<>();
                JSONObject obj = templateList.getJSONObject(i);
                param.put("content_url", obj.getString("contentUrl"));
                param.put("pic_url", obj.getString("picUrl"));
                list.add(param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Until a ZIP template has created the web view, results are not routed anywhere.
        if (webView != null) {
            ValueCallback<Uri> mUploadMessage = webView.getWebChromeClient_2().getValueCallback();
            // This request code carries the web view's file-chooser result. The data Uri is
            // delivered only when resultCode is -1 (Activity.RESULT_OK) and an intent is present;
            // otherwise null is delivered. If no chooser callback is pending, the method returns
            // before plugin dispatch.
            if (requestCode == 5173) {
                if (mUploadMessage == null)
                    return;
                Uri result = intent == null || resultCode != -1 ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
            }
            // A plugin recorded by startActivityForResult or setActivityResultCallback takes
            // priority. Otherwise, after re-creation, the plugin named in the saved state is
            // looked up and cached.
            CordovaPlugin callback = this.activityResultCallback;
            if (callback == null) {
                if (this.initCallbackClass != null) {
                    activityResultCallback = webView.pluginManager.getPlugin(this.initCallbackClass);
                    activityResultCallback.onActivityResult(requestCode, resultCode, intent);
                }
            }else{
                callback.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Runs its body only once. It takes the web view from the inflated layout and chooses the
     * client class by API level (CordovaWebViewClient below Honeycomb,
     * IceCreamCordovaWebViewClient from Honeycomb on). Both clients call showWebView when a page
     * finishes, and JavaScript and automatic window opening are enabled.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        if (webView == null) {
            //初始化webview
            webView = (CordovaWebView) rootView.findViewById(bingo.touch.link.R.id.tutorialView);
            CordovaWebViewClient webViewClient = null;
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
                webViewClient = new CordovaWebViewClient(this, webView){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
						boolean isOverride = super.shouldOverrideUrlLoading(view, url);
						return isOverride;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        showWebView();
                    }
                    
                };
            }else{
            	webViewClient = new IceCreamCordovaWebViewClient(this, webView){
            		@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						boolean isOverride = super.shouldOverrideUrlLoading(view, url);
						return isOverride;
					}

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        showWebView();
                    }
                };
            }
            CordovaChromeClient webChromeClient = new CordovaChromeClient(this, webView){
            	@Override
            	public void onProgressChanged(WebView view, int newProgress) {
            		super.onProgressChanged(view, newProgress);
            	}

            	@Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }
            };
          
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(webChromeClient);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        }

    }
    
    /**
     * Ignores every Cordova message and returns null.
     */
    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    /**
     * Plugins are told about destruction only if a web view was ever created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null && webView.pluginManager != null)
            webView.pluginManager.onDestroy();
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    /**
     * The plugin is recorded before launching, so onActivityResult can route the result back to
     * it.
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        this.activityResultCallback = command;
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Wraps the activity for inflation and delegates every CordovaInterface call to the given
     * host, here the fragment itself.
     */
    private class CordovaContext extends ContextWrapper implements CordovaInterface {
        CordovaInterface cordova;
        public CordovaContext(Context base,CordovaInterface cordova2) {
            super(base);
            cordova = cordova2;
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            cordova.startActivityForResult(command, intent, requestCode);
        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {
            cordova.setActivityResultCallback(plugin);
        }

        @Override
        public Activity getActivity() {
            return cordova.getActivity();
        }

        @Override
        public Object onMessage(String id, Object data) {
            return cordova.onMessage(id, data);
        }

        @Override
        public ExecutorService getThreadPool() {
            return cordova.getThreadPool();
        }
    }

}
