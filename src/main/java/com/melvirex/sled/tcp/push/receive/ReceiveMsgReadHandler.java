/*
 * Only logs that a read receipt arrived; the payload is not read and nothing else changes.
 */
package com.melvirex.sled.tcp.push.receive;

import android.util.Log;

import com.melvirex.sled.tcp.push.MessageClient;
import com.melvirex.sled.tcp.receive.ReceivePackage;

public class ReceiveMsgReadHandler extends BaseHandler {

	public ReceiveMsgReadHandler(MessageClient client, ReceivePackage pkg) {
		super(client, pkg);
	}


	public void handle() throws Exception {
		Log.d("TCP","消息已读");
	}
}
