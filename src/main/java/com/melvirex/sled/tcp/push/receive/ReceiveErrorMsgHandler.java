/*
 * Only logs that an error reply arrived; its data is never read and no queued package is
 * completed.
 */
package com.melvirex.sled.tcp.push.receive;

import android.util.Log;

import com.melvirex.sled.tcp.push.MessageClient;
import com.melvirex.sled.tcp.receive.ReceivePackage;

/**
 * 错误消息
 * */
public class ReceiveErrorMsgHandler extends BaseHandler {

	public ReceiveErrorMsgHandler(MessageClient client, ReceivePackage pkg) {
		super(client, pkg);
	}


	public void handle() throws Exception {
		Log.d("TCP","错误消息");
	}
}
