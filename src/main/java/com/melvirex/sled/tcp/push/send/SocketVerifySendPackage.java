/*
 * Builds the command 11 package: device identity and app id from AppGlobal, plus the supplied CID
 * and access token, go into one JSON data content. The AppGlobal push fields are read at
 * construction, so they must already be set when the package is built.
 */
package com.melvirex.sled.tcp.push.send;

import com.melvirex.common.base.AppGlobal;
import com.melvirex.sled.DataContent;
import com.melvirex.sled.tcp.send.SendPackage;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketVerifySendPackage extends SendPackage {

    public SocketVerifySendPackage(String mCid,String mToken) throws JSONException {
        super((byte) 11, (byte) 0);

        JSONObject json = new JSONObject();
        json.put("terminalType", AppGlobal.pushTerminalType);
        json.put("deviceName", AppGlobal.pushDeviceName);
        // deviceToken and deviceUID are both filled from pushDeviceUID.
        json.put("deviceToken", AppGlobal.pushDeviceUID);
        json.put("deviceUID", AppGlobal.pushDeviceUID);
        json.put("deviceCID", mCid);
        json.put("accessToken", mToken);
        //应用相关
        json.put("appId", AppGlobal.pushAppID);
        //扩展属性
        json.put("extJson", "");

        // The JSON text is encoded with the platform default charset and becomes the sole data
        // content.
        DataContent data = new DataContent(json.toString().getBytes());
        this.dataContents = new DataContent[]{data};
    }
}
