/*
 * Tells whether a ListView has been scrolled fully to its end.
 */
package com.quaviro.sled.util;

import android.view.View;
import android.widget.ListView;

/**
 * Scroll checks for the paged lists.
 */
public class ListViewTool {

    /**
     * True when the last row is shown and its bottom edge is inside the list.
     */
    public static boolean isListViewReachBottomEdge(ListView listView) {
        int count = listView.getCount();
        // An empty list, or one whose last adapter row is off screen, is not at the bottom.
        if (count == 0 || listView.getLastVisiblePosition() != count - 1) {
            return false;
        }
        // This child is the last row, because the last visible position matched count - 1; a
        // partly cut-off row still gives false.
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return last != null && last.getBottom() <= listView.getHeight();
    }
}
