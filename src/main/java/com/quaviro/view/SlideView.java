/*
 * Lays each child out one view-width apart and shows the current one by scrolling the group to
 * currentItem times its width, so no child moves after layout. Touches go to children until a
 * horizontal move of more than 10 px is intercepted. From then on, moves scroll the group and the
 * lift snaps to the nearest child.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one of its children at a time, side by side like pages: setCurrentItem slides to the
 * child of that index. While dragging is allowed, a horizontal drag moves the pages and the
 * nearest one is shown when the finger lifts.
 */
public class SlideView extends ViewGroup {

    private int currentItem;
    private boolean canDrag = true;
    private float lastX;

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setCurrentItem(int item) {
        // Before the first layout getWidth is 0 and this scrolls to 0; onLayout scrolls again with
        // the stored item.
        currentItem = item;
        scrollTo(item * getWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        // Width always takes the spec's size; height is the tallest child, limited by the spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children fill the full height of the group, whatever height they measured.
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(currentItem * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // DOWN always passes through onInterceptTouchEvent, so the drag distance is counted
            // from here.
            lastX = event.getX();
        }
        // The drag is judged from the down position, not from the last move; once intercepted, the
        // first scroll includes those 10 px.
        return canDrag && event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - lastX) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDrag || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            scrollBy((int) (lastX - event.getX()), 0);
            lastX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Nearest child by scroll position: width 1080 and scroll 1700 give 1.57, rounded to
            // 2, then clamped to the last child index.
            int item = Math.round(getScrollX() / (float) getWidth());
            setCurrentItem(Math.max(0, Math.min(item, getChildCount() - 1)));
        }
        return true;
    }
}
