/*
 * When the server reports that every offline message was sent, clears the client's offline flag
 * through receiveOffLineMsgEnd.
 */
package com.melvirex.sled.tcp.push.receive;

import android.util.Log;

import com.melvirex.sled.tcp.push.MessageClient;
import com.melvirex.sled.tcp.receive.ReceivePackage;

/**
 * 结束接收离线消息
 * */
public class ReceiveOffLineMsgEndHandler extends BaseHandler {

	public ReceiveOffLineMsgEndHandler(MessageClient client, ReceivePackage pkg) {
		super(client, pkg);
	}


	public void handle() throws Exception {
		Log.d("TCP","接收离线消息完成");
		client.receiveOffLineMsgEnd();
	}
}
