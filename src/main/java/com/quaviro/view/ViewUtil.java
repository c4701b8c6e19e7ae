/*
 * Static helpers for view trees and list styling. They offer a recursive search that collects
 * views of one class, list and row backgrounds for grouped lists, and a setup that turns a
 * TextView into a display-only field. None keep state; each works only on the views passed in.
 */
package com.quaviro.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewUtil {

    /**
     * Every view of the given type in the tree under root, root included, parents before their
     * children, children in order.
     */
    public static <T> ArrayList<T> findViewsByType(View root, Class<T> type) {
        ArrayList<T> found = new ArrayList<>();
        addViewsByType(root, type, found);
        return found;
    }

    /**
     * Depth-first: each view is tested before its children, and the same list is filled through
     * the whole recursion.
     */
    private static <T> void addViewsByType(View view, Class<T> type, ArrayList<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addViewsByType(group.getChildAt(i), type, found);
            }
        }
    }

    /**
     * The rows of the app's lists draw their own split lines (SplitLineView, see BGAdapter), so the
     * list draws no divider and no selection colour of its own.
     */
    public static void initListViewStyle(ListView listView) {
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    /**
     * Gives the visible children of layout the backgrounds of a grouped list, keeping their
     * padding. bgRes holds the backgrounds for a single item, the top, the middle and the bottom
     * one, in that order.
     */
    public static void setItemStyle(ViewGroup layout, int[] bgRes) {
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Only VISIBLE children count, so INVISIBLE and GONE rows take no background and do
            // not change which one is first or last.
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                views.add(layout.getChildAt(i));
            }
        }
        setItemStyle(views.toArray(new View[views.size()]), bgRes, true);
    }

    /**
     * As above for the given views. Without keepPadding each view takes the padding of its new
     * background.
     */
    public static void setItemStyle(View[] views, int[] bgRes, boolean keepPadding) {
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            // Example: three views get bgRes[1], bgRes[2], bgRes[3]; two get bgRes[1] and
            // bgRes[3]; one gets bgRes[0]. With two or more views bgRes needs all four entries.
            int res = views.length == 1 ? bgRes[0] : i == 0 ? bgRes[1] : i == views.length - 1 ? bgRes[3] : bgRes[2];
            // Padding is read before the background is set, because a background with its own
            // padding replaces the view's.
            int left = view.getPaddingLeft(), top = view.getPaddingTop(), right = view.getPaddingRight(), bottom = view.getPaddingBottom();
            view.setBackgroundResource(res);
            if (keepPadding) {
                view.setPadding(left, top, right, bottom);
            }
        }
    }

    /**
     * The text can then only be set from code; the view still takes clicks set after this call.
     */
    public static void makeReadOnlyTextView(TextView textView) {
        // A null key listener stops keyboard input; without focus and cursor the view also stops
        // looking editable.
        textView.setKeyListener(null);
        textView.setFocusable(false);
        textView.setCursorVisible(false);
    }
}
