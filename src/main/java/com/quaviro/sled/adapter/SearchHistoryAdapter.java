/*
 * Lists recent search terms as plain text rows, showing at most ten of them.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaviro.ewtplat.R;

public class SearchHistoryAdapter extends SimpleBaseAdapter<String> {

	public SearchHistoryAdapter(Context context) {
		super(context);
	}
	
	@Override
	public int getCount() {
		// Caps the row count at ten, so a history of 15 terms shows only the first ten, in list
		// order.
		return dataSource.size() <= 10 ? super.getCount() : 10;
	}
	
	@Override
	public int[] getItemResource() {
		return new int[] { R.layout.layout_list_history_item };
	}
	
	@Override
	public View getItemView(int position, View convertView, ViewHolder holder, int viewType) {
		TextView text = holder.getView(R.id.history_item);
		text.setText(dataSource.get(position));
		
		return convertView;
	}
}
