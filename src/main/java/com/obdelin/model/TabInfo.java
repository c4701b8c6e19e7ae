/*
 * Immutable record of a tab's title, tag, fragment class and arguments; all four fields are final
 * and set only by the constructor.
 */
package com.obdelin.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class TabInfo {
    public final String title;
    public final String tag;
    public final Class<? extends Fragment> clss;
    public final Bundle args;

    public TabInfo(String _title, String _tag, Class<? extends Fragment> _class, Bundle _args) {
        title = _title;
        tag = _tag;
        clss = _class;
        args = _args;
    }
}
