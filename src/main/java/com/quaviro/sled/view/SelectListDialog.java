/*
 * A dialog in the alertView style whose whole content is one list; callers fill it through
 * setAdapter, and a null adapter leaves the current one in place.
 */
package com.quaviro.sled.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quaviro.sled.common.R;

public class SelectListDialog extends Dialog {

    private ListView listView;

    public SelectListDialog(Context context) {
        super(context, R.style.alertView);
        init();
    }

    private void init() {
        setContentView(R.layout.select_list_dialog);

        listView = (ListView) findViewById(R.id.select_list);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

}
