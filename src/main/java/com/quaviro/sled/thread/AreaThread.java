/*
 * Downloads the area list and lets BingoInterfaceThread unwrap the envelope. It then replaces the
 * stored AreaModel records with one record per array element, each filled by loadFromJSONObject.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.AreaDS;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AreaModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取区域引导配置信息线程
 */
public class AreaThread extends BingoInterfaceThread<JSONArray>
{

	@Override
	public JSONObject loadData() throws Exception {
		String array = AreaDS.getArea();
		return new JSONObject(array);
	}

	@Override
	public void success(JSONArray data, String message) {
		AreaModel.clear();
		int len = data.length();
		for(int i = 0; i < len; i++)
		{
			try
			{
				JSONObject json = data.getJSONObject(i);
				AreaModel city = new AreaModel();
				city.loadFromJSONObject(json);
				city.save();
				
				// Only the first element can become the default selected area, and only when none
				// is stored yet. If element 0 fails to parse, no default is chosen.
				if (i == 0 && Location.getSelectArea() == null) {
					Location.saveSelectArea(json);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void error(String errorStr)
	{
		
	}

}
