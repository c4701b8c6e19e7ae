/*
 * Shows an upload's progress from a layout inflated into itself: `change` sets a percent label,
 * stretches a bar to that share of a reference bar's width, then sets a status text. The child
 * views are looked up once in `initialize`, which every constructor runs, so `change` can be
 * called any time after construction.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaviro.sdk.R;

public class FileUploadView extends FrameLayout {

    /**
     * The only public view field; the other views are reached only through `change`.
     */
    public View cancelView;
    protected View progressBarMaxView;
    protected View progressBarView;
    protected TextView progressTextView;
    protected TextView doingTextView;

    public FileUploadView(Context context) {
        super(context);
        initialize();
    }

    public FileUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public FileUploadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * 初始化
     */
    protected void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.file_upload_view, this);
        doingTextView = (TextView) findViewById(R.id.doing_text_view);
        progressBarMaxView = findViewById(R.id.progress_bar_max_view);
        progressBarView = findViewById(R.id.progress_bar_view);
        progressTextView = (TextView) findViewById(R.id.progress_text_view);
        cancelView = findViewById(R.id.cancel_view);
    }

    private void setDoingText(String text) {
        doingTextView.setText(text);
    }

    private void setProgress(int value) {
        progressTextView.setText(value + "%");
        ViewGroup.LayoutParams vlp = progressBarView.getLayoutParams();
        // The bar width is the reference bar's width times value/100. For example, 400 px and 25
        // give 100 px. The value isn't clamped, and before the reference bar is laid out its width
        // is 0, which gives a zero-width bar.
        vlp.width = (int) (progressBarMaxView.getWidth() * (value / 100.0));
        progressBarView.setLayoutParams(vlp);
    }

    /**
     * value是百分比,doingText描述当前状态
     *
     * @param value     进度百分比
     * @param doingText 当前状态描述
     */
    public void change(int value, String doingText) {
        setProgress(value);
        setDoingText(doingText);
    }

}
