/*
 * Draws a level meter of rectSize (20) filled bars in the app's main color, spread across the
 * width with gaps of offset pixels. onSizeChanged works out bar width and base height and creates
 * the paint, so drawing relies on a size change first. When no level is set (height 0), each bar
 * runs from a quarter of the view height to the bottom. Otherwise setProcess stores the level and
 * each redraw puts every bar's top at a random point between 0 and that level.
 */
package com.quaviro.sled.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import bingo.touch.link.R;

public class VoiceProgressView extends View {
    /**
     * Only used as a scratch value inside onDraw.
     */
    private float currentHeight;
    private float offset = 3;
    private Paint mpaint;
    private float height;
    private float width;
    private float baseheight;
    private int rectSize = 20;


    public VoiceProgressView(Context context) {
        super(context);
    }

    public VoiceProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (height == 0){
            for (int i = 0; i < rectSize; i++) {
                // Bar i starts at x = i * (width + offset), so the last bar ends exactly at the
                // measured width.
                canvas.drawRect(i * (width + offset), baseheight / 4, i * (width + offset) + width, baseheight, mpaint);
            }
        }
        else{
            for (int i = 0; i < rectSize; i++) {
                double random = Math.random();
                // The value is a top edge, so a larger random value gives a shorter bar. Example:
                // level 100 in a 200-pixel view gives tops in [0, 100), so bars between 100 and
                // 200 pixels tall.
                currentHeight = (float) (height * random);
                canvas.drawRect(i * (width + offset), currentHeight, i * (width + offset) + width, baseheight, mpaint);
            }
        }

    }
    public void setProcess(int process){
        this.height = process;
        // postInvalidate can be called from a non-UI thread, and each redraw picks new random
        // heights.
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        baseheight = getMeasuredHeight();
        // Example: measured width 400 gives (400 - 3 * 19) / 20 = 17.15 pixels per bar.
        width = (getMeasuredWidth() - offset * (rectSize - 1))/rectSize;
        initPaint();
    }

    /**
     * Called from onSizeChanged, so a new paint is made after every resize.
     */
    public void initPaint() {
        mpaint = new Paint();
        mpaint.setColor(getContext().getResources().getColor(R.color.app_main_color));
        mpaint.setStyle(Paint.Style.FILL);

    }
}
