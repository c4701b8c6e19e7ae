/*
 * Builds an outgoing package with command code 10 whose only payload is a JSON object holding the
 * device CID, allowed up to five send attempts.
 */
package com.melvirex.sled.tcp.push.send;

import com.melvirex.sled.tcp.send.SendPackage;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDeviceUnbindPackage extends SendPackage {

    public AccountDeviceUnbindPackage(String deviceCID) throws JSONException {
        super((byte) 10, (byte) 0);
        this.setMaxTryCount(5);
        JSONObject sendJson = new JSONObject();

        sendJson.put("deviceCID", deviceCID);

        this.setDataContent(sendJson.toString());
    }

}
