/*
 * Sends a single logout event log, built from the PlatLogModel given at construction with the same
 * keys as LogEventThread except location, and returns the reply's code. A code of "1" removes the
 * stored logout log through PlatLogModel.deleteLogoutLog; a null model sends nothing and returns
 * "".
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.LogDS;
import com.quaviro.sled.model.PlatLogModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginOutEventThread extends CommonThread<String> {

    private PlatLogModel platLogModel;
    public LoginOutEventThread(PlatLogModel model){
        this.platLogModel = model;
    }

	@Override
	public String loadData() throws Exception {
        String result = "";
        long time = new Date().getTime();
        if(platLogModel != null){
            // Wrapped in a one-element list so the body has the same array shape as the batch
            // upload to saveAllEventLog.
            List<Map<String,Object>> params = new ArrayList<>();
            Map<String,Object> param = new HashMap<>();
            param.put("userId",platLogModel.getUserId());
            param.put("clientId",platLogModel.getClientId());
            param.put("eventCode",platLogModel.getEventCode());
            param.put("deviceId",platLogModel.getDeviceId());
            param.put("deviceType",platLogModel.getDeviceType());
            param.put("userLatitude",platLogModel.getUserLatitude());
            param.put("userLongitude",platLogModel.getUserLongitude());
            param.put("content",platLogModel.getDescription());
            param.put("appCode",platLogModel.getAppCode());
            param.put("recordTimeMS",platLogModel.getCreatedDateMs());
            params.add(param);
            Gson gson = new Gson();
            String log = gson.toJson(params);
            // A reply without code throws JSONException, so error runs and the logout log stays
            // stored.
            result = LogDS.saveAllEventLog(log).getString("code");
            // Deletion waits until the server acknowledges, so a failed send keeps the record.
            if(result.equals("1"))
                PlatLogModel.deleteLogoutLog();
         }
        return result;
	}

	@Override
	public void success(String s) {
		// Deletes the logout log again when success is handed "success".
		if("success".equals(s)){
            PlatLogModel.deleteLogoutLog();
        }
	}

	@Override
	public void error(Exception e) {
		
	}
	
	

}
