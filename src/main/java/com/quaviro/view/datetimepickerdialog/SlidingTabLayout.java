/*
 * A horizontal scroll view holding one LinearLayout strip of tab views, built by setViewPager from
 * the pager's adapter. setCustomTabView must come first, as it gives the layout and the text view
 * id used for every tab. The pager's page change listener keeps selectedPosition up to date.
 * dispatchDraw paints the indicator under that tab after the tabs themselves are drawn.
 */
package com.quaviro.view.datetimepickerdialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled with the page titles; a tap on a tab shows its page and
 * a line in the indicator colour marks the tab of the page shown. setTitle renames a tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    /**
     * Default indicator colour, used until setSelectedIndicatorColors is called.
     */
    private int[] indicatorColors = {0xFF1E7088};
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    /**
     * Index of the tab under the indicator; it follows the pager, not taps, so a tap moves it only
     * once the pager reports the new page.
     */
    private int selectedPosition;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport lets the strip stretch to the full width, so the weighted tabs share it.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * One colour per tab, repeated when there are more tabs than colours.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // Example: colours {a, b} with four tabs give a, b, a, b.
        indicatorColors = colors;
        invalidate();
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setViewPager(final ViewPager viewPager) {
        // Tabs from an earlier pager are dropped before new ones are built.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            ((TextView) tabView.findViewById(tabViewTextViewId)).setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the strip.
            tabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        selectedPosition = viewPager.getCurrentItem();
        // setOnPageChangeListener replaces any listener the pager had before.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                invalidate();
            }
        });
    }

    /**
     * index is the tab position; that tab view must hold a TextView with the id given to
     * setCustomTabView.
     */
    public void setTitle(String title, int index) {
        ((TextView) tabStrip.getChildAt(index).findViewById(tabViewTextViewId)).setText(title);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getChildAt returns null when the strip has no tab at that index, and then no indicator
        // is drawn.
        View tab = tabStrip.getChildAt(selectedPosition);
        if (tab != null) {
            indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
            // A 3 dp bar along the bottom edge, from the tab's left to its right.
            float height = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
