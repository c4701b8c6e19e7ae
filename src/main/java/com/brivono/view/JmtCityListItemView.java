/*
 * Builds one row of a city-picker list from an AreaModel: a plain header row when its code is
 * "tag", otherwise a clickable city row. Clicking a city may just close the activity with a toast.
 * Otherwise it may check the network, broadcast CommonStatic.ACTION_CHANGE_AREA carrying the model
 * and save it through Location, and then finish.
 */
package com.brivono.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.util.NetworkUtil;

/**
 * 显示地区LI
 */
public class JmtCityListItemView {

	public static View getView(View convertView, final Activity activity, final AreaModel obj, final AreaModel currentAreaModel){
		View retView;
		// convertView is never reused, so every call inflates a fresh layout. Tag rows get no
		// click listener.
		if(obj.getCode() == "tag"){
			retView = activity.getLayoutInflater().inflate(R.layout.jmt_city_list_tag, null);
			TextView tv = (TextView)retView.findViewById(R.id.tag);
			tv.setText(obj.getName());
		}else{
			retView = activity.getLayoutInflater().inflate(R.layout.jmt_city_list_item, null);
			TextView tv = (TextView)retView.findViewById(R.id.item);
			tv.setText(obj.getName());
			
			retView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					// A row whose name matches the R.string.locating text is not treated as a
					// choice, so the activity closes without broadcasting or saving anything.
					if(obj.getName().equals(activity.getResources().getString(R.string.locating))){
						Toast.makeText(activity, "未选择定位地区", Toast.LENGTH_SHORT).show();
						activity.finish();
						return;
					}
					if(obj.getAreaId() == null){
						Toast.makeText(activity, "暂无当前城市业务", Toast.LENGTH_SHORT).show();
						activity.finish();
						return;
					}
					AreaModel selectAreaModel = Location.getSelectArea();
					// The change is skipped only when three things hold together: the row is not
					// the saved selection, it matches currentAreaModel's area id, and its level is
					// not "1". In that case the click just finishes the activity.
					if(selectAreaModel.getAreaId().equals(obj.getAreaId())
							|| !(currentAreaModel.getAreaId().equals(obj.getAreaId())) || obj.getLevel().equals("1") ){
						boolean isFlag = NetworkUtil.networkIsAvailable(activity);
						if(!isFlag){
							Toast toast = Toast.makeText(activity, "您当前网络有点堵塞，请稍后操作。", Toast.LENGTH_SHORT);
							toast.show();
							activity.finish();
							return;
						}
						
						Intent intent = new Intent(CommonStatic.ACTION_CHANGE_AREA);
						intent.putExtra("AREA_FLAG", obj);
						activity.sendBroadcast(intent);
						//------保存选择的地区-------
						Location.saveSelectArea(obj.toJsonObject());
					}
					activity.finish();
				}
			});
		}
		return retView;
	}
}
