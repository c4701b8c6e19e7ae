/*
 * On a refused registration reply, calls the client's loseVerify, whose subclass implementation
 * decides the next step.
 */
package com.melvirex.sled.tcp.push.receive;

import android.util.Log;

import com.melvirex.sled.tcp.push.MessageClient;
import com.melvirex.sled.tcp.receive.ReceivePackage;

/**
 *  注册 失败回复
 * */
public class SocketVerifyLoseHandler extends BaseHandler {

	public SocketVerifyLoseHandler(MessageClient client, ReceivePackage pkg) {
		super(client, pkg);
	}


	public void handle() throws Exception {
		Log.d("TCP","注册失败");

		client.loseVerify();
		Log.d("TCP", "已经重新请求注册");
	}
}
