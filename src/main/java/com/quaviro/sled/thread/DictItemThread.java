/*
 * Refreshes one dictionary in local storage: fetches its items from DictionaryDS, deletes the
 * stored rows for that key, then saves and returns one DictionaryModel per element of the reply's
 * data array.
 */
package com.quaviro.sled.thread;

import android.text.TextUtils;

import com.quaviro.sled.datasource.DictionaryDS;
import com.quaviro.sled.model.DictionaryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DictItemThread extends CommonThread<List<DictionaryModel>> {

    private String param;
    /**
     * An empty param leaves the field null, and that null goes unchanged to getDictItem and
     * DictionaryModel.delete.
     */
    public DictItemThread(String param){
        if(!TextUtils.isEmpty(param))
            this.param = param;
    }

    @Override
    public List<DictionaryModel> loadData() throws Exception{
        List<DictionaryModel> data = new ArrayList<>() ;
        String response = DictionaryDS.getDictItem(param);
        JSONObject json = new JSONObject(response);
        JSONArray array = (JSONArray)json.get("data");
        // Deleting only after the reply is parsed keeps the old rows when the request or parsing
        // fails; rows are saved one at a time, so a failure inside the loop leaves a partial set.
        DictionaryModel.delete(param);
        for(int i = 0,len = array.length();i<len;i++){
            JSONObject obj = array.getJSONObject(i);
            DictionaryModel dic = new DictionaryModel();
            dic.loadFromJSONObject(obj);
            dic.save();
            data.add(dic);
        }
        return data;
    }

    @Override
    public void success(List<DictionaryModel> dictionaries) {

    }

    @Override
    public void error(Exception e) {

    }
}
