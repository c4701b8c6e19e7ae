/*
 * On an accepted registration reply, passes control to the client's receiveSocketVerify, which a
 * subclass implements.
 */
package com.melvirex.sled.tcp.push.receive;

import android.util.Log;

import com.melvirex.sled.tcp.push.MessageClient;
import com.melvirex.sled.tcp.receive.ReceivePackage;

// 注册
public class SocketVerifyHandler extends BaseHandler {

	public SocketVerifyHandler(MessageClient client, ReceivePackage pkg) {
		super(client, pkg);
	}

	public void handle() throws Exception {
		Log.i("TCP", "注册成功");
		client.receiveSocketVerify();
	}
}
