/*
 * Shows a web page in an XWebView under a title bar, taking the page address and heading from
 * Intent extras. A missing extra leaves the title text unchanged or the page unloaded, and the
 * back arrow finishes the activity.
 */
package com.quaviro.sled.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.widget.XWebView;

public class PushWebActivity extends Activity {
	public static final String URL="url";
	public static final String TITLE="title";
	private String title;
	private String url;
	XWebView webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_web);
        initViews();
    }

    protected void initViews() {
        // The literal keys match the URL and TITLE constants that callers use to pass these
        // extras.
        title= getIntent().getStringExtra("title");
        url=getIntent().getStringExtra("url");
        TextView titleCenter = (TextView) findViewById(R.id.title_center_text);
        webview=(XWebView)findViewById(R.id.webview);
        if(title!=null){
            titleCenter.setText(title);
        }
        if(url!=null){
            webview.loadUrl(url);
        }
        View back=findViewById(R.id.title_left_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
