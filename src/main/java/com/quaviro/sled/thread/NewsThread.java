/*
 * Loads the full detail of one news item by the id of the given model and returns a new
 * JmtNewsModel, or null when the response flags its data as absent.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.NewsDS;
import com.quaviro.sled.model.JmtNewsModel;

import org.json.JSONObject;

/**
 * 获取新闻详情线程
 */
public class NewsThread extends CommonThread<JmtNewsModel> {
	private JmtNewsModel model;
	
	public NewsThread(JmtNewsModel model) {
		this.model = model;
	}
	
	@Override
	public JmtNewsModel loadData() throws Exception {
		//调get接口，获取数据
		JSONObject result = NewsDS.getNewsByID(model.getId());
		JmtNewsModel newmodels = null;
		// A missing dataIsNull key makes getBoolean throw a JSONException.
		if(!result.getBoolean("dataIsNull")){
			//解析data
			JSONObject data = result.getJSONObject("data");
			newmodels = new JmtNewsModel();
			newmodels.loadFromJSONObject(data);
		}
		return newmodels;
	}

	@Override
	public void success(JmtNewsModel data) {

	}

	@Override
	public void error(Exception e) {

	}
}
