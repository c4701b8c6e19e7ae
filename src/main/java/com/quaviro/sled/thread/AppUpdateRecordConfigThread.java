/*
 * Fetches system config entries and picks the VALUE of the entry whose CODE is
 * VERSION_UPDATE_DESC. On success it opens that value as a URL through BTExecuter with framework
 * type 3.
 */
package com.quaviro.sled.thread;

import android.content.Context;
import android.util.Log;

import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdateRecordConfigThread extends CommonThread<String> {

	private Context context;
	public AppUpdateRecordConfigThread(Context mcontext) {
		this.context = mcontext;
	}

	@Override
	public String loadData() throws Exception {
		String VALUE = null;
		String codes = "";
		String url = "sys/getSysConfig?codes=" + codes;
		String response = HttpRequestClient.doWebRequest(url);
		Log.i("response", response);
		JSONObject object = new JSONObject(response);
		// VALUE stays null when dataIsNull is true, the array is empty or no entry matches. If
		// several entries match, the last one wins.
		if(!object.getBoolean("dataIsNull")){
			JSONArray array = object.getJSONArray("data");
			if(array.length()>0){
				for(int i = 0; i < array.length(); i++){
					JSONObject obj = array.getJSONObject(i);
					// getString throws JSONException when an element lacks CODE, and that
					// exception ends loadData.
					if(obj.getString("CODE").equals("VERSION_UPDATE_DESC")){
						VALUE = obj.getString("VALUE");
					}
				}
			}
		}
		return VALUE;
	}

	@Override
	public void success(String data) {
		AppModel appModel = new AppModel();
		appModel.setFrameworkType(3);
		appModel.setAppUrl(data);
		BTExecuter executer = new BTExecuter(appModel);
		executer.setIsDebug(true);
		executer.execute();
	}

	@Override
	public void error(Exception e) {
		
	}

}
