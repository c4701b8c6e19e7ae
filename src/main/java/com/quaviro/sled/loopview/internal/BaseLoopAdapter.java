/*
 * Subclasses only build each page's view from an image url. This class maps pager pages onto
 * items, adds and removes those views in the container, and passes clicks on with both the item
 * index and the page index.
 */
package com.quaviro.sled.loopview.internal;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of a loop: with more than one item the pager gets LOOPS copies of the list, so it can
 * be scrolled on in either direction; page p shows item p % size.
 */
public abstract class BaseLoopAdapter extends PagerAdapter {

    /**
     * Package-visible so AdLoopView can start in the middle copy of the list.
     */
    static final int LOOPS = 1000;

    protected Context mContext;
    protected LoopData mLoopData;
    protected ViewPager mViewPager;
    private OnItemClickListener mOnItemClickListener;

    public BaseLoopAdapter(Context context, LoopData loopData, ViewPager viewPager) {
        this.mContext = context;
        this.mLoopData = loopData;
        this.mViewPager = viewPager;
    }

    /** The view of one page, showing the image at imageUrl. */
    public abstract View instantiateItemView(String imageUrl, int position);

    int size() {
        // Missing data or a missing item list both count as zero items.
        return mLoopData == null || mLoopData.items == null ? 0 : mLoopData.items.size();
    }

    @Override
    public int getCount() {
        // A single item gets one page, so a lone picture is not swiped in circles; e.g. 4 items
        // give 4000 pages.
        return size() > 1 ? size() * LOOPS : size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int realPosition) {
        // With zero items getCount is 0, so the pager never asks for a page and this modulo never
        // divides by zero.
        final int position = realPosition % size();
        final View view = instantiateItemView(mLoopData.items.get(position).getPic(), position);
        // Item and page index are captured per view, so a click reports the page that view was
        // made for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(BaseLoopAdapter.this, view, position, realPosition);
                }
            }
        });
        // Added here and removed in destroyItem; the view itself is the key object that
        // isViewFromObject compares.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * @param position     index of the item in the loop data
         * @param realPosition index of the page in the pager
         */
        void onItemClick(PagerAdapter parent, View view, int position, int realPosition);
    }
}
