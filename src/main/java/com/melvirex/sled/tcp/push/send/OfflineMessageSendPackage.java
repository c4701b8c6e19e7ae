/*
 * Builds the command 102 request with a JSON body asking for a page size of 50 from send time 0.
 * It assigns the data contents array directly instead of calling setDataContent, and keeps the
 * inherited single send attempt.
 */
package com.melvirex.sled.tcp.push.send;

import com.melvirex.sled.DataContent;
import com.melvirex.sled.tcp.send.SendPackage;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineMessageSendPackage extends SendPackage {

    public OfflineMessageSendPackage() throws JSONException {
        super((byte) 102, (byte) 0);
        JSONObject json = new JSONObject();
        json.put("pageSize", "50");
        json.put("startSendTime", 0);
        DataContent data = new DataContent(json.toString().getBytes());
        this.dataContents = new DataContent[]{data};
    }
}
