/*
 * Shows the first parsed app item's content as an HTML page. setData only parses the items.
 * addedToUi creates an AppWebView, loads the content and inserts it into the cell layout.
 * AppWebView swallows every touch and builds its own tap and long press from raw events with a
 * Handler timer. A tap routes item 0 to ChatActionInvoker; a long press opens the delete popup.
 * SkipMeasure gates this cell's measure passes.
 */
package com.quaviro.sled.msgctr.chatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.model.PushContentItemModel;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.msgctr.ChatActionInvoker;
import com.quaviro.sled.msgctr.NewChatManager;
import com.quaviro.sled.view.CommonPopupWindow;
import com.quaviro.util.LogPrint;
import com.quaviro.util.SkipMeasure;

import java.util.List;

public class ChatAppHtmlView extends ChatBaseView{
    RelativeLayout layout;
    List<PushContentItemModel> appList;
    AppWebView webView;
    SkipMeasure skipMeasure;

    public ChatAppHtmlView(Context context,
                           NewChatManager chatMgr, PushContentModel msg) {
        super(context, chatMgr, msg, R.layout.ui_refresh_listview_cell_app_html, 11);
        layout = (RelativeLayout) findViewById(R.id.cell_app_html_layout);

        // onMeasure asks this helper first; the interval configured here is 5000 ms.
        skipMeasure = new SkipMeasure(this);
        skipMeasure.setTimeInterval(5 * 1000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When skip() returns true, super.onMeasure is not called at all, so the view keeps its
        // last measured size; otherwise the pass is timed and logged.
        if(!skipMeasure.skip()) {
            long time1 = System.currentTimeMillis();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            long time2 = System.currentTimeMillis();
            LogPrint.debug("PushChatAppHtmlView", "onMeasure:" + (time2 - time1));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        long time1 = System.currentTimeMillis();
        super.onLayout(changed, l, t, r, b);
        long time2 = System.currentTimeMillis();
        LogPrint.debug("PushChatAppHtmlView", "onLayout:" + (time2 - time1));
    }

    @Override
    public void setData(PushContentModel msg) {
        super.setData(msg);
        // No view work happens here; the WebView is only built once the cell reaches the UI.
        appList = PushContentItemModel.getListFromMsg(msg);
    }


    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void addedToUi()
    {
        super.addedToUi();
        // With no items, no WebView is created, so the click and long-press listeners are never
        // installed either.
        if(appList!=null && appList.size()>0){
            webView = new AppWebView(getContext());
            // The background colour is set before any content loads, so the area looks like the
            // app background until the page renders.
            webView.setBackgroundColor(getResources().getColor(com.quaviro.sdk.R.color.app_bg_light_color));
            webView.setHapticFeedbackEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            //  设置WebView支持js
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLightTouchEnabled(true);
            settings.setSupportZoom(true);

            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels that load instead of continuing.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }
            });
            // Only item 0 is shown, loaded as UTF-8 HTML with a null base URL.
            webView.loadDataWithBaseURL(null, appList.get(0).getAppContent().toString(), "text/html", "UTF-8", null);

            webView.setLongClickListener(new AppHtmlLongClickListener());
            webView.setClickListener(new AppHtmlClickListener());
            // Index 0 makes the WebView the first child, so later siblings in the layout draw on
            // top of it.
            layout.addView(webView, 0, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        }
    }

    /**
     * Reads item 0 without a check. It is only reached through the tap listener, which exists only
     * when addedToUi found a non-empty list.
     */
    private void dealData(){
        PushContentItemModel item = appList.get(0);
        ChatActionInvoker.invoke(getContext(), msg, item);
    }

    @Override
    public String[] getLongClickItem() {
        String items[] = new String[] { "删除消息" };
        return items;
    }

    class AppWebView extends WebView{

        AppHtmlLongClickListener appHtmlLongClickListener;
        AppHtmlClickListener appHtmlClickListener;
        public AppWebView(Context context) {
            super(context);
        }

        /**
         * The press position, kept to measure how far a later move has travelled.
         */
        float downX;
        float downY;
        public void setLongClickListener(AppHtmlLongClickListener appHtmlLongClickListener){
            this.appHtmlLongClickListener=appHtmlLongClickListener;
        }

        public void setClickListener(AppHtmlClickListener appHtmlClickListener){
            this.appHtmlClickListener=appHtmlClickListener;
        }

        @Override
        public boolean dispatchTouchEvent(final MotionEvent ev) {
            int action=ev.getAction();
            float moveX=ev.getX();
            float moveY=ev.getY();
            switch (action) {
                // Clears the long-press flag and arms message 0 for 600 ms. If it is still pending
                // when it fires, the handler treats the gesture as a long press.
                case MotionEvent.ACTION_DOWN:
                    downX=moveX;
                    downY=moveY;
                    hasShowLongDialog=false;
                    handler.sendEmptyMessageDelayed(0, 600);
                    break;

                // A tap is reported only if the timer has not already fired. The code then falls
                // into default, which drops the pending timer.
                case MotionEvent.ACTION_UP:
                    if(!hasShowLongDialog){
                        if(appHtmlClickListener!=null){
                            appHtmlClickListener.onClick(this);
                        }
                    }
                    // falls through to cancel the pending long press
                default:
                    handler.removeMessages(0);
                    break;
                // Only the long press is cancelled by movement. A move from (0,0) to (6,8) is
                // exactly 10, so the timer stays armed; (6,9) is about 10.8, so it is removed. The
                // tap on UP still fires either way.
                case MotionEvent.ACTION_MOVE:
                    float signX=Math.abs(moveX-downX);
                    float signY=Math.abs(moveY-downY);
                    double distance=Math.sqrt(signX*signX+signY*signY);
                    if (distance>10) {
                        handler.removeMessages(0);
                    }
                    break;
            }

            return true;
        }

        boolean hasShowLongDialog=false;
        /**
         * Sets the flag before calling the listener, so the UP that ends this gesture sees it and
         * skips the tap.
         */
        Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (!hasShowLongDialog) {
                    hasShowLongDialog=true;
                    if(appHtmlLongClickListener!=null){
                        appHtmlLongClickListener.onLongClick(AppWebView.this);
                    }
                }
            }
        };
    }

    class AppHtmlLongClickListener implements View.OnLongClickListener{

        @Override
        public boolean onLongClick(View view) {
            final String[] items = getLongClickItem();
            popupWindow.showPopupWindow(view, msg.getAppBrief(), items, new CommonPopupWindow.PopupWindowItemClickListener() {

                @Override
                public void itemClick(int index) {
                    if(items[index].contains("删除")){
                    chatManager.deleteMessage(msg);
                }
                }
            });
            // The caller in handleMessage ignores this result.
            return false;
        }

    }


    class AppHtmlClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            LogPrint.debug("onClick");
            dealData();
        }

    }

}
