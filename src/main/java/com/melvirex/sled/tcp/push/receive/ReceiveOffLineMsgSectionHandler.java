/*
 * When the server reports that more offline messages remain, asks the client to queue a request
 * for the next batch.
 */
package com.melvirex.sled.tcp.push.receive;

import android.util.Log;

import com.melvirex.sled.tcp.push.MessageClient;
import com.melvirex.sled.tcp.receive.ReceivePackage;

/**
 * 继续接收离线消息
 * */
public class ReceiveOffLineMsgSectionHandler extends BaseHandler {

	public ReceiveOffLineMsgSectionHandler(MessageClient client, ReceivePackage pkg) {
		super(client, pkg);
	}


	public void handle() throws Exception {
		Log.d("TCP","离线消息未结束");
		client.receiveOffLineMsgSection();
	}
}
