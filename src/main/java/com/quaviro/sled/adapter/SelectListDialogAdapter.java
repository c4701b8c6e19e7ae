/*
 * Lists FaceOrIsvType entries by their action text and reports the tapped row's position to a
 * registered callback.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.model.FaceOrIsvType;

public class SelectListDialogAdapter extends SimpleBaseAdapter<FaceOrIsvType> {
    private OnItemClickListener listener;
    public SelectListDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getItemResource() {
        return new int[]{ R.layout.layout_select_list_item_dialog};
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder, int viewType) {

        FaceOrIsvType item = getItem(position);
        TextView text = holder.getView(R.id.item_text);
        text.setText(item.getAction());
        // The click handler reads listener when the row is tapped, so setOnItemClickListener must
        // be called before any row is clicked. The final position captured here is the row being
        // bound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(position);
            }
        });

        return convertView;
    }

    /**
     * Receives the adapter position of the row that was clicked.
     */
    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
