/*
 * Binds a row of the app list to an app model: its title, an optional city prefix, and a click
 * that runs the app-start check.
 */
package com.quaviro.sled.view;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AreaModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class JmtAppDesktopListItemView {
	public static View getView(final FragmentActivity activity,LayoutInflater inflater,View convertView,final AppModel model, DisplayImageOptions options,AreaModel refreshCity){
		// Delegates with rank 0.
		return getView(activity, inflater, convertView, model, 0, options,refreshCity);
	}

	public static View getView(final FragmentActivity activity,LayoutInflater inflater,View convertView,final AppModel model,int rank, DisplayImageOptions options,AreaModel refreshCity){
		// Inflates a new row only when there is no recycled one; a recycled row has its title and
		// listener replaced.
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.jmt_app_desktop_list_item, null);
		}
		TextView middle_title = (TextView) convertView.findViewById(R.id.middle_title);
		String name = model.getAppName();
		// Business area type 2 gets the city name in brackets before the app name, e.g. city "Foo"
		// and app "Tax" give "[Foo]Tax". If reading the city throws, for example when refreshCity
		// is null, the exception is printed and the plain name stays.
		if(model.getBusinessAreaType() == 2){
			try {
				name = "["+refreshCity.getName()+"]"+name;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		middle_title.setText(name);
		// Every bind sets the app flag "MKT" on the caller's model object.
		model.setAppFlag("MKT");
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Action sheet type 1 is stored on the model at tap time, before the model goes to
				// the app-start check.
				model.setActionSheetType(1);
				AppUtil.startAppAuchCheck(activity,null, model);

			}
		});
		return convertView;
	}
}
