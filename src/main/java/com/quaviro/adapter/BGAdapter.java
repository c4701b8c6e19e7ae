/*
 * Lets subclasses build rows through getView2 while getView keeps at most one split line visible
 * per row and sets its left inset by position. The line lookup runs once per view, and its result
 * is cached in the view's tag under bgadapter_cache, so recycled views skip the search.
 */
package com.quaviro.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaviro.BingoApplication;
import com.quaviro.sdk.R;
import com.quaviro.util.UnitConverter;
import com.quaviro.view.SplitLineView;
import com.quaviro.view.ViewUtil;

import java.util.ArrayList;

/**
 * 适配器基类,自动处理最后一行的分割线
 */
public abstract class BGAdapter extends BaseAdapter {

    /**
     * Tag marker meaning the view was already searched and holds no split line, so a null tag can
     * still mean not yet searched.
     */
    protected final Object  NULL = new Object();

    /**
     * 获取View,该方法由子类重载
     * 
     * @param position
     * @param reuseView
     * @param parent
     * @return
     */
    public abstract android.view.View getView2(int position, View reuseView, ViewGroup parent);

    protected int getPaddingLeftDip() {
        return 0;
    }

    protected Integer splitLinePaddingLeft = null;

    /**
     * Computed on first use and kept, so later changes to what getPaddingLeftDip returns are not
     * picked up.
     */
    private int getPaddingLeftCore() {
        if (splitLinePaddingLeft == null) {
            splitLinePaddingLeft =
                (int)UnitConverter.applyDimension(
                    BingoApplication.getInstance(),
                    TypedValue.COMPLEX_UNIT_DIP,
                    getPaddingLeftDip());
        }
        return splitLinePaddingLeft;
    }

    @Override
    public View getView(int position, View reuseView, ViewGroup parent) {
        View aView = this.getView2(position, reuseView, parent);
        Object tag = aView.getTag(R.id.bgadapter_cache);
        if (tag == null) {
            ArrayList<SplitLineView> lineViews = ViewUtil.findViewsByType(aView, SplitLineView.class);
            if (lineViews.size() > 0) {
                int len = lineViews.size();
                for (int i = 0; i<len;i++) {
                    SplitLineView line = lineViews.get(i);
                    // The last line in the order findViewsByType returns is kept and cached; every
                    // earlier one is set GONE.
                    if (i == lineViews.size() - 1) {
                        aView.setTag(R.id.bgadapter_cache, lineViews.get(lineViews.size() - 1));
                    }
                    else {
                        line.setVisibility(View.GONE);
                    }
                }
            }
            else {
                aView.setTag(R.id.bgadapter_cache, NULL);
            }
        }
        tag = aView.getTag(R.id.bgadapter_cache);
        if (tag instanceof SplitLineView) {
            SplitLineView splitLineView = (SplitLineView)tag;
            // With getCount() of 5, position 4 gets padding 0 and positions 0 to 3 get the cached
            // inset.
            if (position == this.getCount() - 1) {
                splitLineView.setPaddingLeft(0);
            }
            else {
                splitLineView.setPaddingLeft(getPaddingLeftCore());
            }
        }
        return aView;
    }
}
