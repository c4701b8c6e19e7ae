/*
 * Runs the action's "url" through BTExecuter the same way OpenUrlActionInvoker does, but sets no
 * app name and hands every other action parameter over as a string map via setParam.
 */
package com.quaviro.sled.service.action;

import android.content.Context;

import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.model.AppModel;

import java.util.HashMap;
import java.util.Map;

public class RemoteBingoTouchActionInvoker extends BaseActionInvoker {

	public RemoteBingoTouchActionInvoker(Context context) {
		super(context);
	}

	@Override
	public void invoke() {
		String url = params.getProperty("url");
		
		HashMap<String, String> appParam = new HashMap<>();
		
		for(Map.Entry<Object, Object> entry : params.entrySet()) {
			// The "url" key is left out of the map because it is already set as the app URL; each
			// key and value is converted with toString.
			if(!entry.getKey().equals("url")) {
				appParam.put(entry.getKey().toString(), entry.getValue().toString());
			}
		}
		
		AppModel appModel = new AppModel();
		appModel.setFrameworkType(3);
		appModel.setAppUrl(url);
		BTExecuter executer = new BTExecuter(appModel);
		executer.setIsDebug(true);
		executer.setParam(appParam);
		executer.execute();
	}
}
