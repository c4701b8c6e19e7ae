/*
 * Binds cached app entries to menu rows with a left logo and a middle title. For area-specific
 * apps it adds the selected area's name in brackets before the title, under the same rule as the
 * small affairs list. Each bind also marks the model with the flag "DEV" and logs its position.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AppCachModel;
import com.quaviro.sled.model.AreaModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EInteractionAdapter extends SimpleBaseAdapter<AppCachModel> {

	public EInteractionAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int[] getItemResource() {
		return new int[]{R.layout.jmt_menu_item_new};
	}

	/**
	 * Caches logos in memory and on disk; no placeholder or fallback image is set.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	@Override
	public View getItemView(int position, View view, ViewHolder holder, int type) {
		Log.i("position",position+"============");
		AppCachModel model = getItem(position);

		ImageView logo = (ImageView) holder.getView(R.id.left_logo);

		TextView title = (TextView) holder.getView(R.id.middle_title);

		String titleStr = model.getAppName();
		AreaModel area = Location.getSelectArea();
		if (!area.getLevel().equals("1") && model.getBusinessAreaType()==2){
			try {
				titleStr = "["+ area.getName()+"]" + titleStr;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		title.setText(titleStr);
		// The logo is always requested, unlike the small affairs list, which hides icons by flag.
		ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getSmallIcon()),logo,options);
		model.setAppFlag("DEV");

		return view;
	}
}
