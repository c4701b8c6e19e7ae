/*
 * Turns a pushed message payload into a model through the client's parser and reports it as a
 * received message with state 3.
 */
package com.melvirex.sled.tcp.push.receive;

import android.text.TextUtils;
import android.util.Log;

import com.melvirex.sled.model.BaseMessageModel;
import com.melvirex.sled.tcp.push.MessageClient;
import com.melvirex.sled.tcp.receive.ReceivePackage;

/**
 * 接收对方直接发过来的消息 -接收服务器推送过来的消息
 */

public class ReceiveMsgHandler extends BaseHandler {

    public ReceiveMsgHandler(MessageClient client, ReceivePackage pkg) {
        super(client, pkg);
    }

    public void handle() throws Exception {
        String data = new String(pkg.getDataContents()[0].getData());
        Log.d("TCP","收到新消息----" + data);
        // An empty payload is skipped. A parse error propagates to receivePackage, which prints
        // it.
        if (!TextUtils.isEmpty(data)) {
            BaseMessageModel msg = client.parseJsonToMessage(data);
            client.receiveOneMessage(
                    msg,
                    3, false);
        }
    }
}
