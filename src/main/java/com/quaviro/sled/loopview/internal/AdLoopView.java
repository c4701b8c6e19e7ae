/*
 * Builds its children in code: a full-size pager under a translucent bottom bar holding the title
 * and the dots. refreshData makes a new AdLoopAdapter, adds one dot per item and moves to the
 * middle of the looped pages. Page changes map back to an item with modulo, and showItem updates
 * the title and the selected dot. Auto-turning is a runnable on the main looper that moves one
 * page per INTERVAL and reposts itself until the view is detached. startAutoLoop must be called to
 * begin turning, and refreshData must run before any page change, since the listener reads
 * adapter.
 */
package com.quaviro.sled.loopview.internal;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.ewtplat.R;

/**
 * Banner of news pictures that turns by itself: a pager (loop_view_pager) over the loop data,
 * the current item's title (loop_view_desc) and one dot per item (loop_view_dots).
 */
public class AdLoopView extends RelativeLayout {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 4000;

    private final ViewPager viewPager;
    private final TextView descText;
    private final LinearLayout dotsView;
    /**
     * Bound to the main looper, where the pager must be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoopData loopData;
    private BaseLoopAdapter adapter;
    private BaseLoopAdapter.OnItemClickListener onItemClickListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one item or none there is nothing to turn to, but the runnable still reposts
            // itself below.
            if (adapter != null && adapter.getCount() > 1) {
                // Modulo wraps the last page back to 0; with 3 items getCount is 3000, and page
                // 2999 goes to 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AdLoopView(Context context) {
        this(context, null);
    }

    public AdLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // ViewPager needs an id to save and restore its state.
        viewPager.setId(R.id.loop_view_pager);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // Translucent black, so the white title stays readable over any picture.
        bar.setBackgroundColor(0x66000000);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        bar.setPadding(pad, pad, pad, pad);
        descText = new TextView(context);
        descText.setId(R.id.loop_view_desc);
        descText.setTextColor(Color.WHITE);
        descText.setSingleLine(true);
        // Zero width with weight 1 lets the title take whatever width the dots leave.
        bar.addView(descText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        dotsView = new LinearLayout(context);
        dotsView.setId(R.id.loop_view_dots);
        bar.addView(dotsView);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom and added after the pager, so the bar is drawn over the pictures.
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bar, barParams);

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are looped copies; modulo gives the item index the title and dots need.
                showItem(position % adapter.size());
            }
        });
    }

    public LoopData getLoopData() {
        return loopData;
    }

    /** Shows the given items from the first one on. */
    public void refreshData(LoopData data) {
        this.loopData = data;
        adapter = new AdLoopAdapter(getContext(), data, viewPager);
        // A listener set before any data arrived is carried onto each new adapter.
        adapter.setOnItemClickListener(onItemClickListener);
        viewPager.setAdapter(adapter);
        // Old dots are removed so their count always equals the item count.
        dotsView.removeAllViews();
        int size = adapter.size();
        int dot = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < size; i++) {
            View v = new View(getContext());
            v.setBackgroundResource(R.drawable.loop_view_dots_selector);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
            // Half a dot's width of space before each dot.
            lp.leftMargin = dot / 2;
            dotsView.addView(v, lp);
        }
        if (size > 0) {
            // The middle copy of the list, so the user can scroll back as far as forward.
            viewPager.setCurrentItem(size > 1 ? size * (BaseLoopAdapter.LOOPS / 2) : 0, false);
            // size times LOOPS/2 is a multiple of size, e.g. 3 × 500 = 1500, so that page is item
            // 0 and the title and dots are set to match without waiting for a page change.
            showItem(0);
        }
    }

    public void setOnClickListener(BaseLoopAdapter.OnItemClickListener listener) {
        // Kept so refreshData can attach it to adapters made later.
        this.onItemClickListener = listener;
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    public void startAutoLoop() {
        // Removing first keeps repeated calls from stacking several runnables, which would turn
        // pages faster.
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable, which would otherwise keep running and holding this
        // view through the handler.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private void showItem(int position) {
        // position is an item index, not a page index.
        descText.setText(loopData.items.get(position).getTitle());
        for (int i = 0; i < dotsView.getChildCount(); i++) {
            // The dot background is a selector, so setSelected switches which dot is drawn as
            // current.
            dotsView.getChildAt(i).setSelected(i == position);
        }
    }
}
