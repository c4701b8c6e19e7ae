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
		// Marks the beat done; left queued, its retries forced a reconnect about every 30 s.
		client.sendSuccess(client.getHeartbeatPackage());
	}
}
