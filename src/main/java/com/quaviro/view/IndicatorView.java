/*
 * A row of adapter-made dots centered in this view, with one extra indicator view from the same
 * adapter laid over the dot at `currentIndex`. `setAdapter` must run first, since it builds both
 * the dots and the indicator. `onMeasure` and `onLayout` then size and place the indicator to
 * match the current dot. `setIndex` moves the indicator, sliding over 200 ms when animation is on.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * IndicatorView是一个指示当前位置的控件。<br>
 * 通过IndicatorView的adapter，可以自定义任意样式的图片。
 */
public class IndicatorView extends RelativeLayout {

    protected LinearLayout dotsLinearLayout;
    protected View indicatorView;

    /**
     * The dot count is read from the adapter in `setAdapter` and isn't refreshed if the adapter's
     * data changes later.
     */
    protected int itemCount;
    protected int currentIndex;
    protected Adapter adapter;
    protected boolean animEnabled = true;

    public IndicatorView(Context context) {
        super(context);
        initialize();
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    protected void initialize() {
        dotsLinearLayout = new LinearLayout(getContext());
        addView(dotsLinearLayout);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        dotsLinearLayout.setLayoutParams(rlp);
        dotsLinearLayout.setGravity(Gravity.CENTER);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (indicatorView != null) {
            // The indicator takes the size of the dot at currentIndex, and is left unmeasured when
            // there is no dot at that index.
            View v = dotsLinearLayout.getChildAt(currentIndex);
            if (v != null) {
                indicatorView.measure(MeasureSpec.makeMeasureSpec(v.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec
                        .makeMeasureSpec(v.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (indicatorView != null) {
            View v = dotsLinearLayout.getChildAt(currentIndex);
            // The dots sit inside dotsLinearLayout, so their x and y values are shifted by its left
            // and top to fit this view's coordinates.
            if (v != null) {
                indicatorView.layout(v.getLeft() + dotsLinearLayout.getLeft(), v.getTop() + dotsLinearLayout.getTop(),
                        v.getRight() + dotsLinearLayout.getLeft(), v.getBottom() + dotsLinearLayout.getTop());
            }
        }
    }

    /**
     * 设置当前游标所在位置序数
     */
    public void setIndex(int position) {
        // `position` must lie within the dot count and `setAdapter` must have run, because the dot
        // and `indicatorView` are used without null checks. The target is the dot's position plus
        // the row's offset, in this view's coordinates.
        currentIndex = position;
        final View v = dotsLinearLayout.getChildAt(currentIndex);
        final int toLeft = v.getLeft() + dotsLinearLayout.getLeft();
        final int top = v.getTop() + dotsLinearLayout.getTop();

        if (animEnabled) {
            // Only the left edge slides from the indicator's current left; the top and size are
            // the target dot's from the first frame. For example, `fromLeft` 20 and `toLeft` 80 at
            // rate 0.5 give l = 50.
            final int fromLeft = indicatorView.getLeft();
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float rate = (Float) animation.getAnimatedValue();
                    int l = (int) (fromLeft + (toLeft - fromLeft) * rate);
                    indicatorView.layout(l, top, l + v.getWidth(), top + v.getHeight());
                }
            });
            animator.start();
        } else {
            indicatorView.layout(toLeft, top, toLeft + v.getWidth(), top + v.getHeight());
        }
    }

    /**
     * 设置IndicatorView的adapter。
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        this.itemCount = adapter.getCount();
        // The old dots and indicator are removed first, so repeated calls don't stack children.
        dotsLinearLayout.removeAllViews();
        removeView(indicatorView);
        for (int i = 0; i < itemCount; i++) {
            // No `convertView` is passed, so each call creates fresh dot views.
            View v = adapter.getView(i, null, dotsLinearLayout);
            dotsLinearLayout.addView(v);
        }
        indicatorView = adapter.getIndicatorView();
        addView(indicatorView);
        // Keeps the indicator drawn above the dot row.
        indicatorView.bringToFront();

        // The index resets to 0 without moving the indicator; the next layout pass places it over
        // the first dot.
        currentIndex = 0;
    }

    /**
     * 设置是否开启动画效果
     */
    public void setAnimEnabled(boolean enabled) {
        this.animEnabled = enabled;
    }

    /**
     * An inner, non-static class, so each instance is tied to an enclosing `IndicatorView`.
     * Besides the dot views it supplies the single indicator view.
     */
    public abstract class Adapter extends BaseAdapter {
        public abstract View getIndicatorView();
    }

    public Adapter getAdapter() {
        return adapter;
    }
}
