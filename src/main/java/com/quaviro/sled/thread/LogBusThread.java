/*
 * Uploads all stored bus logs in one batch: loadData records a cutoff time, turns each BusLogModel
 * into a map, sends the JSON array through LogDS, and returns the reply's "success" field. success
 * then passes the cutoff to BusLogModel.delete when that field reads "success".
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.LogDS;
import com.quaviro.sled.model.BusLogModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogBusThread extends CommonThread<String> {

    /**
     * Set in loadData before the list is read and used by success, so the delete is bounded by the
     * time the batch was taken, not by the time of the reply.
     */
    private volatile long cutoffMs;


    @Override
    public String loadData() throws Exception {
        String result = "";
        cutoffMs = new Date().getTime();
        List<BusLogModel> busLogModels = BusLogModel.getList();
        // With nothing stored, no request is made and "" is returned, so success deletes nothing.
        if(busLogModels.size() > 0){
            List<Map<String,Object>> params = new ArrayList<>();
            for(BusLogModel busLogModel : busLogModels){
                Map<String,Object> param = new HashMap<>();
                // These map keys are the field names of the upload and must stay spelled as shown.
                param.put("description",busLogModel.getDescription());
                param.put("deviceType",busLogModel.getDeviceType());
                param.put("opertionCode",busLogModel.getOpertionCode());
                param.put("location",busLogModel.getLocation());
                param.put("userId",busLogModel.getUserId());
                param.put("createdDateMs",busLogModel.getCreatedDateMs());
                params.add(param);
            }
            Gson gson = new Gson();
            String log = gson.toJson(params);
            // A reply without "success" throws JSONException, so error runs and the logs stay
            // stored.
            result = LogDS.saveAllBusLog(log).getString("success");
        }
        return result;
    }

    @Override
    public void success(String s) {
        if("success".equals(s)){
            BusLogModel.delete(cutoffMs);
        }
    }

    @Override
    public void error(Exception e) {

    }
}
