package com.melvirex.sled.tcp.push.receive;

import android.util.Log;

import com.melvirex.sled.tcp.push.MessageClient;
import com.melvirex.sled.tcp.receive.ReceivePackage;

/**
 * Reply to CMD_RQ_HEART: the heartbeat is done.
 */
public class HeartbeatReceiptHandler extends BaseHandler {

	public HeartbeatReceiptHandler(MessageClient client, ReceivePackage pkg) {
		super(client, pkg);
	}

	public void handle() throws Exception {
		Log.d("TCP","心跳包的回复");
		// Marks the heartbeat package done, so it is not sent again.
		client.sendSuccess(client.getHeartbeatPackage());
	}
}
