/*
 * Fetches the apps under a category for an area through LightAppDS and parses the response
 * envelope itself. It returns one AppCategoryCachModel per element of the data array, each filled
 * by loadFromJSONObject.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.LightAppDS;
import com.quaviro.sled.model.AppCategoryCachModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取分类应用线程
 */
public class CategoryAppThread extends
		CommonThread<List<AppCategoryCachModel>> {
	
	private String categoryId;
	private String areaId;
	
	public CategoryAppThread(String categoryId, String areaId) {
		this.categoryId = categoryId;
		this.areaId = areaId;
	}

	@Override
	public List<AppCategoryCachModel> loadData() throws Exception {
		
		List<AppCategoryCachModel> list = new ArrayList<AppCategoryCachModel>();
		String value = LightAppDS.getAllAppsByTopId(categoryId, areaId);
		JSONObject json = new JSONObject(value);
		// When dataIsNull is true the list comes back empty rather than null; a missing dataIsNull
		// member throws JSONException out of loadData.
		if(!json.getBoolean("dataIsNull")){
			// data is read as text and parsed again, so a data member that is not a JSON array
			// throws JSONException and no partial list is returned.
			value = json.getString("data");
			JSONArray array = new JSONArray(value);
			int len = array.length();
			for(int i = 0; i < len; i++)
			{
				AppCategoryCachModel appCach = new AppCategoryCachModel();
				JSONObject appJson = array.getJSONObject(i);
				appCach.loadFromJSONObject(appJson);
				list.add(appCach);
			}
		}
		
		return list;

	}

	@Override
	public void success(List<AppCategoryCachModel> data) {
		
	}

	@Override
	public void error(Exception e) {
		
	}

}
