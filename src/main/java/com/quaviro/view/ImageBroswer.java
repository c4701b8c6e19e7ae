/*
 * Full-screen image viewer on a black background. `showFromTargetView` adds it to the
 * `WindowManager` and grows it out of a target view's spot. `setBitmap` swaps the spinner for the
 * image and fits the image to the visible screen. Touches drag the image with one finger or
 * pinch-zoom it with two, sharing `mode`, `lastDistance` and `diffX`/`diffY` across the events of
 * one gesture. A single tap or Back calls `hide`, which in window mode removes the view and resets
 * it to the loading state for the next show.
 */
package com.quaviro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quaviro.util.LogPrint;

public class ImageBroswer extends RelativeLayout {
    protected static final String TAG = "ImageBroswer";

    protected ProgressBar loadingView;
    protected TImageView imageView;
    protected RelativeLayout containerView;
    protected WindowManager windowManager;

    /**
     * Set in `onAttachedToWindow` and cleared in `onDetachedFromWindow`. By contrast,
     * `attachToWindowDialog` marks that `showFromTargetView` put this view in its own window, and
     * nothing shown here clears it.
     */
    protected boolean isAttachedToWindow = false;
    protected boolean attachToWindowDialog;

    protected Bitmap bitmap;

    protected Mode mode;

    /**
     * Finger spacing at the last applied zoom step. `diffX` and `diffY` hold the offset from the
     * finger's raw position to the image's top-left for the current drag.
     */
    float lastDistance;
    float diffX;
    float diffY;

    protected GestureDetector gestureDetector;

    protected enum Mode {
        NONE,
        SCALE,
        MOVE
    }

    /**
     * Re-declares `setFrame` as public so the enclosing view can move and resize the image frame
     * directly, without touching its layout params.
     */
    protected class TImageView extends ImageView {

        public TImageView(Context context) {
            super(context);
        }


        @Override
        public boolean setFrame(int l, int t, int r, int b) {

            return super.setFrame(l, t, r, b);
        }
    }

    public ImageBroswer(Context context) {
        super(context);

        initialize();
    }

    public ImageBroswer(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public ImageBroswer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize();
    }

    /**
     * Builds a black container filling this view, holding the image and a centered spinner that
     * stays visible until a bitmap arrives. The focus settings let the key listener receive Back.
     */
    protected void initialize() {
        setFocusable(true);
        setFocusableInTouchMode(true);

        containerView = new RelativeLayout(getContext());
        containerView.setBackgroundColor(0xff000000);


        addView(containerView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT));

        imageView = new TImageView(getContext());
        containerView.addView(imageView);

        loadingView = new ProgressBar(getContext());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        containerView.addView(loadingView, rlp);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // Any single tap calls `hide`, which does nothing unless the viewer was shown through
        // `showFromTargetView`.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                hide();
                return super.onSingleTapUp(e);
            }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Only Back's `ACTION_DOWN` in window mode is consumed; the matching `ACTION_UP`
                // and all other keys pass through.
                if (attachToWindowDialog && KeyEvent.KEYCODE_BACK == keyCode) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        hide();
                        consumed = true;
                    }
                }
                return consumed;
            }
        });

        setFocusable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogPrint.debug(TAG, "ACTION:" + event.getAction() + "  x:" + event.getX() + "   y:" + event.getY());
        gestureDetector.onTouchEvent(event);

        // The mode is chosen at a gesture's start by finger count, and is forced to `SCALE`
        // whenever two pointers are present.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (event.getPointerCount() == 1) {
                mode = Mode.MOVE;
            } else if (event.getPointerCount() == 2) {
                mode = Mode.SCALE;
            }
        }

        if (event.getPointerCount() == 1) {
            move(event);
        } else if (event.getPointerCount() == 2) {
            mode = Mode.SCALE;
            scale(event);
        }

        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mode = Mode.NONE;
        }

        // Consuming every event keeps the later `MOVE` and `UP` events of the gesture coming to
        // this view.
        return true;
    }

    /**
     * Pinch zoom in fixed steps: each time the finger spacing changes by more than 2 px since the
     * last step, the frame grows or shrinks by 3% of its size on each side.
     */
    protected void scale(MotionEvent event) {
        if (mode == Mode.SCALE) {
            float moveX = event.getX(1) - event.getX(0);
            float moveY = event.getY(1) - event.getY(0);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    float newDist = (float) Math.sqrt(moveX * moveX + moveY * moveY);
                    lastDistance = newDist;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float newDist = (float) Math.sqrt(moveX * moveX + moveY * moveY);
                    float dist = newDist - lastDistance;
                    // Changes of 2 px or less leave `lastDistance` as it is, so slow movement adds
                    // up until it crosses the threshold.
                    if (dist > 2 || dist < -2) {
                        float rate = 0.03f;
                        if (dist > 0) {
                            // Grows around the same center. For example, a 500 px wide image gains
                            // 15 px on the left and right and becomes 530 px wide.
                            imageView.setFrame(imageView.getLeft() - (int) (imageView.getWidth() * rate), imageView
                                    .getTop() - (int) (imageView.getHeight() * rate), imageView.getRight() + (int)
                                    (imageView.getWidth() * rate), imageView.getBottom() + (int) (imageView
                                    .getHeight() * rate));
                        } else {
                            // 图片已缩小到容器的30%以下时不再缩小
                            if ((imageView.getWidth() * 1.0f / containerView.getWidth() < 0.3) && (imageView
                                    .getHeight() * 1.0f / containerView.getHeight() < 0.3)) {

                            } else {
                                // Shrinking stops only when both the width and height ratios are
                                // under 0.3. For example, in a 1000x2000 container a 290x700 image
                                // still shrinks, because its height ratio is 0.35.
                                imageView.setFrame(imageView.getLeft() + (int) (imageView.getWidth() * rate),
                                        imageView.getTop() + (int) (imageView.getHeight() * rate), imageView.getRight
                                                () - (int) (imageView.getWidth() * rate), imageView.getBottom() - (int)
                                        (imageView.getHeight() * rate));
                            }
                        }

                        lastDistance = newDist;
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP:
                    imageView.clearAnimation();
                    break;
            }
        }
    }

    /**
     * Drag: the offset recorded at `ACTION_DOWN` is reapplied on each move, so the grabbed point
     * stays under the finger while the size stays the same.
     */
    protected void move(MotionEvent event) {
        if (mode == Mode.MOVE) {

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    diffX = event.getRawX() - imageView.getLeft();
                    diffY = event.getRawY() - imageView.getTop();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int l = (int) (event.getRawX() - diffX);
                    int t = (int) (event.getRawY() - diffY);
                    int r = l + imageView.getWidth();
                    int b = t + imageView.getHeight();
                    imageView.setFrame(l, t, r, b);
                    break;
                }
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        isAttachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        isAttachedToWindow = false;
    }

    public void setBitmap(Bitmap bm) {
        this.bitmap = bm;
        // Centering reads the window's visible frame, so it runs only when the view is attached or
        // in window mode. Otherwise `showFromTargetView` centers the image before adding the view.
        loadingView.setVisibility(INVISIBLE);
        imageView.setVisibility(VISIBLE);
        imageView.setImageBitmap(bm);
        if (attachToWindowDialog || isAttachedToWindow) {
            center();
        }
    }

    protected void center() {
        Rect rect = calcPosition();
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        rlp.width = rect.width();
        rlp.height = rect.height();
        rlp.leftMargin = rect.left;
        rlp.topMargin = rect.top;
        imageView.setLayoutParams(rlp);
    }

    //计算图片的大小与位置
    protected Rect calcPosition() {
        // Fits the bitmap inside the visible frame keeping its aspect ratio. The larger ratio
        // decides which side fills the frame, and the other side is centered. For example, with a
        // 1080x1920 frame and a 2000x1000 bitmap: `rw`≈1.85 > `rh`≈0.52, so w=1080, h=540, l=0,
        // t=(1920-540)/2=690. The bitmap must be set.
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        float rw = bitmap.getWidth() * 1.0f / rect.width();
        float rh = bitmap.getHeight() * 1.0f / rect.height();
        int w;
        int h;
        int l;
        int t;
        if (rw > rh) {
            w = rect.width();
            h = (int) (bitmap.getHeight() / rw);
            l = 0;
            t = (rect.height() - h) / 2;
        } else {
            w = (int) (bitmap.getWidth() / rh);
            h = rect.height();
            l = (rect.width() - w) / 2;
            t = 0;
        }
        return new Rect(l, t, l + w, t + h);
    }

    public void hide() {
        // Outside window mode this does nothing. In window mode the bitmap is dropped and the
        // spinner is shown again, so the next show starts in the loading state.
        if (attachToWindowDialog) {
            if (getParent() != null) {
                windowManager.removeView(this);
            }
            bitmap = null;
            imageView.setImageBitmap(null);
            loadingView.setVisibility(VISIBLE);
            imageView.setVisibility(INVISIBLE);
        }
    }

    // 显示图片。会在windowManager添加一个铺满屏幕的层，并从目标视图的位置放大显示
    public void showFromTargetView(View targetView) {
        attachToWindowDialog = true;
        int width = targetView.getWidth();
        int height = targetView.getHeight();
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        Rect interiorWindowRect = new Rect();
        imageView.getWindowVisibleDisplayFrame(interiorWindowRect);

        int left = location[0];
        // The y value is taken relative to the visible frame's top, the same frame that
        // `calcPosition` fits into.
        int top = location[1] - interiorWindowRect.top;// 状态栏的高度

        int right = left + width;
        int bottom = top + height;

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();

        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wlp.gravity = Gravity.TOP | Gravity.LEFT;
        wlp.width = LayoutParams.MATCH_PARENT;
        wlp.height = LayoutParams.MATCH_PARENT;
        // Adding only when the view has no parent keeps it from being added to the `WindowManager`
        // twice; a repeat call while shown only sets window mode.
        if (getParent() == null) {
            if (bitmap != null) {
                center();
            }
            windowManager.addView(this, wlp);

            // Scales the container from 0 to full size over 200 ms around the target's center. For
            // example, a target spanning 100 to 300 gives pivot x 200, so the viewer appears to
            // grow out of the target.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.ABSOLUTE, (left + right) / 2,
                    Animation.ABSOLUTE, (top + bottom) / 2);
            scaleAnimation.setDuration(200);
            containerView.startAnimation(scaleAnimation);
        }
    }
}
