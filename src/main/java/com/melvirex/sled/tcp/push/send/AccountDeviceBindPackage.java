/*
 * Builds an outgoing package with command code 9 whose single data content is a JSON object of the
 * device CID and user id, allowed up to five send attempts.
 */
package com.melvirex.sled.tcp.push.send;

import com.melvirex.sled.tcp.send.SendPackage;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDeviceBindPackage extends SendPackage {

    public AccountDeviceBindPackage(String deviceCID, String userId) throws JSONException {
        super((byte) 9, (byte) 0);
        this.setMaxTryCount(5);
        JSONObject sendJson = new JSONObject();
        sendJson.put("deviceCID", deviceCID);
        sendJson.put("userId", userId);

        this.setDataContent(sendJson.toString());
    }

}
