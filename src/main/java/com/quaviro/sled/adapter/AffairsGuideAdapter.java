/*
 * Binds guide entries to a two-line row, showing the add type as the title and the service name as
 * the content.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.model.AffairsGuideModel;

public class AffairsGuideAdapter extends SimpleBaseAdapter<AffairsGuideModel> {
	public AffairsGuideAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int[] getItemResource() {
		return new int[]{R.layout.layout_affairs_guide_item};
	}

	@Override
	public View getItemView(int position, View view, ViewHolder holder, int type) {
		final AffairsGuideModel data = getItem(position);
		TextView name = (TextView) holder.getView(bingo.touch.core.R.id.title);
		TextView content = (TextView) holder.getView(bingo.touch.core.R.id.content);

		// A null add type or service name shows as empty text, since TextView treats null as an
		// empty string.
		name.setText(data.getAddtype());
		content.setText(data.getServicename());
		
		return view;
	}
}
