/*
 * Binds app categories to rows showing the category name, its remark and an icon fetched through
 * the file URL builder.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppCategoryCachModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class JmtHandleAffairsAdapter extends SimpleBaseAdapter<AppCategoryCachModel>{
	
	public JmtHandleAffairsAdapter(Context context){
		super(context);
		this.context = context;
	}

	@Override
	public int[] getItemResource() {
		return new int[]{R.layout.layout_handle_affairs_item};
	}

	@Override
	public View getItemView(int position, View view, ViewHolder holder,
			int type) {
		final AppCategoryCachModel data = getItem(position);
		ImageView icon = (ImageView) holder.getView(R.id.icon);
		TextView name = (TextView) holder.getView(bingo.touch.core.R.id.title);
		TextView content = (TextView) holder.getView(bingo.touch.core.R.id.content);
		
		name.setText(data.getCategoryName());
		content.setText(data.getRemark());
		// The stored icon value is turned into a full address by HttpRequestClient.getFileUrl
		// before loading; no display options are passed, so the loader's defaults apply.
		ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(data.getCategoryIcon()), icon);
		return view;
	}
}
