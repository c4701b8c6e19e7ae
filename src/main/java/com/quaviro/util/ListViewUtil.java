/*
 * Sizes a ListView to fit all its rows by measuring each adapter row and setting the total as its
 * fixed layout height.
 */
package com.quaviro.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * For a ListView inside a ScrollView, which would otherwise show one row only.
 */
public class ListViewUtil {

    /**
     * Sets the list's height to the sum of its rows and dividers, so it shows every row.
     */
    public void setListViewHeightBaseOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        int height = 0;
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            // No recycled view is passed, so every row is built anew just for measuring.
            View item = adapter.getView(i, null, listView);
            // Width is capped at the list's width so text wraps as on screen; height is left open
            // so each row reports its full height.
            item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, e.g. 3 rows of 100 px with a 2 px divider give 304 px.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
