/*
 * The same loader footer as its superclass, inflated from a logo layout whose views use different
 * ids, plus an extra logo view. The inherited status switching drives all states.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaviro.sdk.R;

/**
 * 在listView,gridView等控件底部，常见的加载更多View，包括了loading，reload，end一类的状态。可以放入listView.addFooterView(View)中。<br>
 * 布局代码如下：<br>
 * <code>
 * <pre>
 * &lt;com.quaviro.view.LogoLoaderView
 * android:layout_width="match_parent"
 * android:layout_height="wrap_content"
 * android:id="@+id/loader_view"
 * /&gt;
 * </pre>
 * </code><br>
 * <br>
 */
public class LogoLoaderView extends LoaderView {

    /**
     * Declared without an initializer, so the value set by `initialize`, which runs inside the
     * superclass constructor, is kept.
     */
    public View logoView;

    public LogoLoaderView(Context context) {
        super(context);
    }

    public LogoLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogoLoaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initialize() {
        // Replaces the superclass layout entirely, so every inherited view field must be assigned
        // here for `setStatus` to find its views.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.logo_loader, this);
        loadingView = findViewById(R.id.loader_loading_view);
        loadingTextView = (TextView) findViewById(R.id.loader_loading_text_view);
        reloadView = (TextView) findViewById(R.id.loader_reload_view);
        completeView = (TextView) findViewById(R.id.loader_complete_view);

        arrowLayout = findViewById(R.id.loader_arrow_layout);
        arrowView = findViewById(R.id.loader_arrow_view);
        arrowTextView = (TextView) findViewById(R.id.loader_arrow_text_view);

        emptyView = (TextView) findViewById(R.id.loader_empty_view);
        endView = (TextView) findViewById(R.id.loader_end_view);
        logoView = findViewById(R.id.loader_logo_view);
    }

    @Override
    public void setStatus(LoaderView.Status status, String text) {
        // Delegates unchanged; no status changes `logoView`.
        super.setStatus(status, text);
    }

}
