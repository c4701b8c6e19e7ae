/*
 * Binds cached app entries to small rows with a title and an optional icon. For area-specific
 * apps, the title takes a bracketed prefix from the currently selected location. Each bound model
 * is also marked with the flag "MKT" as a side effect of display.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AffairsProfileModel;
import com.quaviro.sled.model.AppCachModel;
import com.quaviro.sled.model.AreaModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EAffairsSmallListAdapter extends SimpleBaseAdapter<AppCachModel>{
	
	private List<AffairsProfileModel> groupList = new ArrayList<>();
	private Context context;

	public EAffairsSmallListAdapter(Context context){
		super(context);

		this.context = context;
	}

	@Override
	public int[] getItemResource() {
		return new int[]{R.layout.layout_affairs_small_with_icon_item};
	}

	@Override
	public View getItemView(final int position, View view, ViewHolder holder,
			int type) {
		final AppCachModel model = getItem(position);
		
		ImageView icon = (ImageView) holder.getView(R.id.icon);
		TextView title = (TextView) holder.getView(bingo.touch.core.R.id.title);
		
		String titleStr = model.getAppName();

		AreaModel area = Location.getSelectArea();
		// The prefix applies only when the selected area's level is not "1" and the app's business
		// area type is 2; for an area named Eastside and an app named Permits the title becomes
		// "[Eastside]Permits".
		if (!area.getLevel().equals("1") && model.getBusinessAreaType()==2){
			try {
				titleStr = "["+ area.getName()+"]" + titleStr;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		title.setText(titleStr);
		model.setAppFlag("MKT");
		// The icon is shown when the show-icon flag is exactly "1" or the framework type is 1;
		// every other row hides it with GONE so it takes no space.
		if(model.getIsShowIcon() != null && model.getIsShowIcon().equals("1")){
			icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getSmallIcon()), icon);
		}else if(model.getFrameworkType() == 0x01){
			icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getSmallIcon()), icon);
		}else{
			icon.setVisibility(View.GONE);
		}
		return view;
	}

}
