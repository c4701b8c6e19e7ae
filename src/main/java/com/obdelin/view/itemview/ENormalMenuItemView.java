/*
 * Turns a 60 dp tab button into a press-and-hold control. Every touch-down fires the normal tab
 * click broadcast at once and schedules a long-press runnable 500 ms later on a Handler created
 * with the view. If the finger is still down then, onStartRecord is forwarded to the listener
 * given to setRecordListener. Lifting or cancelling removes the pending runnable and always
 * forwards onEndRecord. The events pass through an internal VoiceAdapter whose listener
 * initListener installs.
 */
package com.obdelin.view.itemview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaviro.BingoApplication;
import com.quaviro.util.UnitConverter;
import com.obdelin.CommonTabStatic;
import com.obdelin.view.adapter.VoiceAdapter;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 小菜单
 */
public class ENormalMenuItemView extends CommonMenuItemView {

    protected VoiceAdapter adapter;

    /**
     * Created without a looper argument, so it binds to the constructing thread's looper, and
     * long-press runnables run there.
     */
    private Handler mBaseHandler = new Handler();
    public static final int MiddleMenuItemViewHeight = 60;

    public ENormalMenuItemView(int iconResIdN, int iconResIdP, String textP, String key, JSONObject json) {
        super(BingoApplication.getInstance());
        this.json = json;
        this.key = key;

        initIcon(iconResIdN, iconResIdP);

        LinearLayout linearLayout = new LinearLayout(BingoApplication.getInstance());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( // 预估宽度
                (int) UnitConverter.applyDimension(BingoApplication.getInstance(), TypedValue.COMPLEX_UNIT_DIP, 60), (int) UnitConverter.applyDimension(BingoApplication.getInstance(), TypedValue.COMPLEX_UNIT_DIP, 60));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(linearLayout, lp);

        FrameLayout iconLayout = new FrameLayout(getContext());
        // Unlike the other item views, the icon box and both images wrap their content and use
        // FIT_CENTER instead of stretching.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayout.addView(iconLayout, llp);

        nIconView = new ImageView(getContext());
        nIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        iconLayout.addView(nIconView, llp1);
        nIconView.setImageDrawable(nDrawable);

        pIconView = new ImageView(getContext());
        pIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        iconLayout.addView(pIconView, llp2);
        pIconView.setImageDrawable(pDrawable);
        // The pressed icon is tinted with the app-wide color string; parseColor throws
        // IllegalArgumentException for a malformed value.
        pIconView.setColorFilter(Color.parseColor(BingoApplication.colorValue));

        // Order matters: initListener dereferences adapter, so the adapter must exist first.
        adapter = initAdapter();
        initListener();
        setColorAlpha(0);
    }

    private VoiceAdapter initAdapter() {
        return new VoiceAdapter();
    }

    @Override
    public void clickHandle() {
        Intent intent = new Intent(CommonTabStatic.TAB_ITEM_CLICK);
        intent.putExtra("TAB_KEY", key);
        BingoApplication.getInstance().sendBroadcast(intent);
    }

    private float x, y;
    private long downTime;
    private long mCurrentClickTime;
    private static final long LONG_PRESS_TIME = 500;
    private LongPressedThread mLongPressedThread;
    private boolean flag = true;
    private float mDownInScreenX;
    private float mDownInScreenY;
    private float mCurrentInScreenX;
    private float mCurrentInScreenY;
    private float mUpInScreenX;

    private void initListener() {
        adapter.setOnRecordListener(new VoiceAdapter.OnRecordListener() {

            @Override
            public void onStartRecord(String key) {
                // Both record callbacks are dropped while no outside listener is set.
                if (recordListener != null) {
                    recordListener.onStartRecord(key);
                }
            }

            @Override
            public void onEndRecord(String key) {
                if (recordListener != null) {
                    recordListener.onEndRecord(key);
                }
            }

            @Override
            public void onQuickClick() {
                clickHandle();
            }
        });
        this.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCurrentInScreenX = event.getRawX();
                mCurrentInScreenY = event.getRawY();
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The click fires on touch-down, before a long press is known, so a hold
                        // sends the click broadcast and later the start callback.
                        adapter.getListener().onQuickClick();
                        mDownInScreenX = event.getRawX();
                        mDownInScreenY = event.getRawY();
                        mCurrentClickTime = Calendar.getInstance().getTimeInMillis();
                        // A fresh runnable for each press; removeCallbacks on release matches this
                        // exact instance.
                        mLongPressedThread = new LongPressedThread();
                        mBaseHandler.postDelayed(mLongPressedThread, LONG_PRESS_TIME);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mUpInScreenX = event.getRawX();
                        mBaseHandler.removeCallbacks(mLongPressedThread);
                        // Sent on every release or cancel, even when the hold lasted under 500 ms
                        // and onStartRecord never fired.
                        adapter.getListener().onEndRecord(key);
                        break;
                }
                // Returning true consumes the gesture, so this listener keeps receiving its later
                // events, including UP.
                return true;
            }
        });

    }

    public class LongPressedThread implements Runnable {// 长按线程

        @Override
        public void run() {
            // Runs 500 ms after touch-down unless UP or CANCEL removed it first.
            adapter.getListener().onStartRecord(key);
        }

    }

    @Override
    public void setColorAlpha(float alpha) {
        // Any value from 0 to 1 sets both icons to alpha 0; values outside that range leave them
        // unchanged.
        if (alpha < 0 || alpha > 1) {
            return;
        }
        pIconView.setAlpha(0);
        nIconView.setAlpha(0);
    }

    private boolean isMoved() {
        // True when the current point is more than 10 pixels from the down point on either axis;
        // down at (100,100) and now at (105,112) gives true from the y difference of 12.
        if (!(Math.abs(mDownInScreenX - mCurrentInScreenX) <= 10) || !(Math.abs(mDownInScreenY - mCurrentInScreenY) <= 10)) {
            return true;
        }
        return false;
    }

    protected VoiceAdapter.OnRecordListener recordListener;

    public void setRecordListener(VoiceAdapter.OnRecordListener recordListener) {
        this.recordListener = recordListener;
    }

}
