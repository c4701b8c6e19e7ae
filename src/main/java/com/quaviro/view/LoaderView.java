/*
 * Footer view whose `setStatus` shows one state view (loading, reload, complete, empty, end or the
 * arrow row) and hides the rest; `NORMAL` hides them all. `initialize` inflates the layout and
 * caches the views, and a subclass may override it to use another layout whose views fill the same
 * fields. The arrow states also rotate the arrow, using `arrowStatus` so the rotation plays only
 * when the direction actually changes.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.sdk.R;

/**
 * 在listView,gridView等控件底部，常见的加载更多View，包括了loading，reload，end一类的状态。可以放入listView.addFooterView(View)中。<br>
 * 布局代码如下：<br>
 * <code>
 * <pre>
 * &lt;com.quaviro.view.LoaderView
 * android:layout_width="match_parent"
 * android:layout_height="wrap_content"
 * android:id="@+id/loader_view"
 * /&gt;
 * </pre>
 * </code><br>
 * <br>
 */
public class LoaderView extends RelativeLayout {

    /**
     * Public, so callers can reach the state views directly, for example to set listeners or text.
     */
    public View loadingView;
    public TextView loadingTextView;
    public TextView reloadView;// 刷新文本视图
    public TextView emptyView;// 空视图
    public TextView completeView;
    public View arrowView;
    public View arrowLayout;
    public TextView arrowTextView;
    public TextView endView;

    /**
     * `LOAD_FIRST`, `LOAD_MORE` and `Status` have no case in `setStatus`: they are stored but
     * change no view.
     */
    public enum Status {
        NORMAL, LOADING, RELOAD, COMPLETE, ARROW_DOWN, ARROW_UP, EMPTY, END, LOAD_FIRST, LOAD_MORE, Status
    }

    /**
     * Last value given to `setStatus`, returned unchanged by `getStatus`, including values that
     * change no view.
     */
    protected Status status = Status.NORMAL;
    /**
     * Holds the arrow's last rotated direction. It starts at ARROW_UP, as drawn in the layout, so
     * only a change to ARROW_DOWN animates at first.
     */
    protected Status arrowStatus = Status.ARROW_UP;

    public LoaderView(Context context) {
        super(context);

        initialize();
    }

    public LoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public LoaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * 初始化
     */
    protected void initialize() {
        // Runs from every constructor. Because it is called from the constructor, an override in a
        // subclass runs before that subclass's own field initializers.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.loader, this);
        loadingView = findViewById(R.id.loading_view);
        loadingTextView = (TextView) findViewById(R.id.loading_text_view);
        reloadView = (TextView) findViewById(R.id.reload_view);
        completeView = (TextView) findViewById(R.id.complete_view);

        arrowLayout = findViewById(R.id.arrow_layout);
        arrowView = findViewById(R.id.arrow_view);
        arrowTextView = (TextView) findViewById(R.id.arrow_text_view);

        emptyView = (TextView) findViewById(R.id.empty_view);
        endView = (TextView) findViewById(R.id.end_view);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        // Passes null text, so each state view keeps the text it already had.
        setStatus(status, null);
    }

    /**
     * 改变LoaderView的状态，text不为null时设置对应状态视图的文本
     */
    public void setStatus(Status status, String text) {
        // The status is stored before the switch, so `getStatus` reports even values the switch
        // ignores.
        this.status = status;
        switch (status) {
            case NORMAL:
                loadingView.setVisibility(INVISIBLE);
                reloadView.setVisibility(INVISIBLE);
                completeView.setVisibility(INVISIBLE);
                emptyView.setVisibility(INVISIBLE);
                endView.setVisibility(INVISIBLE);
                arrowLayout.setVisibility(INVISIBLE);
                break;
            case LOADING:
                loadingView.setVisibility(VISIBLE);
                reloadView.setVisibility(INVISIBLE);
                completeView.setVisibility(INVISIBLE);
                emptyView.setVisibility(INVISIBLE);
                endView.setVisibility(INVISIBLE);
                arrowLayout.setVisibility(INVISIBLE);
                // Null leaves the label unchanged; any string, even an empty one, replaces it.
                if (text != null) {
                    loadingTextView.setText(text);
                }
                break;

            case RELOAD:
                loadingView.setVisibility(INVISIBLE);
                reloadView.setVisibility(VISIBLE);
                completeView.setVisibility(INVISIBLE);
                emptyView.setVisibility(INVISIBLE);
                endView.setVisibility(INVISIBLE);
                arrowLayout.setVisibility(INVISIBLE);
                if (text != null) {
                    reloadView.setText(text);
                }
                break;

            case COMPLETE:
                loadingView.setVisibility(INVISIBLE);
                reloadView.setVisibility(INVISIBLE);
                completeView.setVisibility(VISIBLE);
                emptyView.setVisibility(INVISIBLE);
                endView.setVisibility(INVISIBLE);
                arrowLayout.setVisibility(INVISIBLE);
                if (text != null) {
                    completeView.setText(text);
                }
                break;
            case ARROW_DOWN:
                loadingView.setVisibility(INVISIBLE);
                reloadView.setVisibility(INVISIBLE);
                completeView.setVisibility(INVISIBLE);
                emptyView.setVisibility(INVISIBLE);
                endView.setVisibility(INVISIBLE);
                arrowLayout.setVisibility(VISIBLE);
                if (text != null) {
                    arrowTextView.setText(text);
                }
                // Rotates only on a change of direction, so repeated `ARROW_DOWN` calls, such as
                // one per drag move, don't restart the turn. `setFillAfter` keeps the arrow at
                // -180 once the 150 ms animation ends.
                if (status != arrowStatus) {
                    arrowStatus = status;
                    arrowView.clearAnimation();
                    Animation an = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    an.setDuration(150);
                    an.setFillAfter(true);
                    arrowView.startAnimation(an);
                }
                break;

            // Non-arrow states don't change `arrowStatus`, so after `ARROW_DOWN`, then `LOADING`,
            // then `ARROW_DOWN`, the arrow isn't rotated again.
            case ARROW_UP:
                loadingView.setVisibility(INVISIBLE);
                reloadView.setVisibility(INVISIBLE);
                completeView.setVisibility(INVISIBLE);
                emptyView.setVisibility(INVISIBLE);
                endView.setVisibility(INVISIBLE);
                arrowLayout.setVisibility(VISIBLE);
                if (text != null) {
                    arrowTextView.setText(text);
                }
                if (status != arrowStatus) {
                    arrowStatus = status;
                    // Clearing first drops any running or held rotation, so the reverse turn from
                    // -180 back to 0 starts cleanly.
                    arrowView.clearAnimation();
                    Animation an = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    an.setDuration(150);
                    an.setFillAfter(true);
                    arrowView.startAnimation(an);
                }
                break;
            case EMPTY:
                loadingView.setVisibility(INVISIBLE);
                reloadView.setVisibility(INVISIBLE);
                completeView.setVisibility(INVISIBLE);
                emptyView.setVisibility(VISIBLE);
                endView.setVisibility(INVISIBLE);
                arrowLayout.setVisibility(INVISIBLE);
                if (text != null) {
                    emptyView.setText(text);
                }
                break;
            case END:
                loadingView.setVisibility(INVISIBLE);
                reloadView.setVisibility(INVISIBLE);
                completeView.setVisibility(INVISIBLE);
                emptyView.setVisibility(INVISIBLE);
                endView.setVisibility(VISIBLE);
                arrowLayout.setVisibility(INVISIBLE);
                if (text != null) {
                    endView.setText(text);
                }
                break;
            // Values without a case leave every view's visibility as it was.
            default:
                break;
        }
    }
}
