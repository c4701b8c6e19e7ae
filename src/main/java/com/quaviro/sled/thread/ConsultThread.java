/*
 * Fetches a consult list from ConsultDS, passing the list given to the constructor; success and
 * error are empty here, so a subclass must override them to see the result, which arrives on the
 * worker thread.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.ConsultDS;

import java.util.List;
import java.util.Map;

public class ConsultThread extends CommonThread<List<Map<String,Object>>> {

    private List<Map<String,Object>> consultList;
    public ConsultThread(List<Map<String,Object>> consultList){
        this.consultList = consultList;
    }

    @Override
    public List<Map<String,Object>> loadData() throws Exception{
        return ConsultDS.getConsultList(consultList);
    }

    @Override
    public void success(List<Map<String,Object>> data) {

    }

    @Override
    public void error(Exception e) {

    }
}
