/*
 * A horizontal scroll view holding one LinearLayout of TextViews, one per adapter page.
 * setViewPager links the pager, listens for page changes to move the selection and builds the
 * titles at once. notifyDataSetChanged rebuilds them and has to be called again when the adapter's
 * pages change. setTabPadding and the title widths from setShouldExpand apply only at the next
 * rebuild.
 */
package com.obdelin.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrolling strip of page titles over a ViewPager: a tap turns to that page, and the title of the
 * page shown is selected.
 */
public class TabBottomView extends HorizontalScrollView {
    /**
     * Opaque ARGB text colours for the selected title and for the others.
     */
    private static final int SELECTED = 0xFF0C90FF, NORMAL = 0xFF666666;
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private int tabPadding = 12;
    private boolean shouldExpand;

    public TabBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Left and right padding of each title, in dp. */
    public void setTabPadding(int tabPadding) {
        this.tabPadding = tabPadding;
    }

    /** True: the titles share the strip's width instead of scrolling. */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // fillViewport stretches the container to the strip's width so weighted titles can share
        // it.
        setFillViewport(shouldExpand);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This setter replaces any page listener set on the pager before.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Builds the titles again from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Converts dp to pixels with the display density: 12 dp at density 2.0 gives 24 px, cut to
        // an int.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, getResources().getDisplayMetrics());
        // A pager without an adapter gives an empty strip.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A final copy, so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the width evenly; otherwise each title takes its text
            // width and the strip scrolls.
            tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Marks the current page, because rebuilding fires no page change event.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // The cast holds because only TextViews are added to the container.
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED : NORMAL);
        }
    }
}
