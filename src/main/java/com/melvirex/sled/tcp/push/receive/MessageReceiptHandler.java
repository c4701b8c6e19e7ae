/*
 * Parses a JSON receipt for a sent message, attaches it to the matching queued package and
 * completes that package. It then reports the message as sent. For some receipt types it also
 * tells the client about an unregistered or offline recipient.
 */
package com.melvirex.sled.tcp.push.receive;

import android.util.Log;

import com.melvirex.sled.model.BaseMessageModel;
import com.melvirex.sled.model.MessageReceiptModel;
import com.melvirex.sled.tcp.push.MessageClient;
import com.melvirex.sled.tcp.push.send.MessageSendPackage;
import com.melvirex.sled.tcp.receive.ReceivePackage;

import org.json.JSONObject;

/**
 * 消息发送后回执 为了结果来的更快点 比如A发了一条消息给B ,服务器收到消息后先发一条通知给A.A收到后在显示出来(实际显示时A手机可能还没收到消息)
 * 包括普通消息,撤销消息
 */
public class MessageReceiptHandler extends BaseHandler {

    public MessageReceiptHandler(MessageClient client, ReceivePackage pkg) {
        super(client, pkg);
    }

    public void handle() throws Exception {
        // new String(byte[]) decodes with the platform default charset. Only the first data
        // content is read.
        String data = new String(pkg.getDataContents()[0].getData());
        Log.d("TCP","消息发送成功回执================="+data);
        // Each of the six keys is read with a throwing getter, so a missing or mistyped field
        // raises JSONException. receivePackage catches and prints it.
        JSONObject json = new JSONObject(data);
        MessageReceiptModel receiptModel = new MessageReceiptModel();
        receiptModel.type = json.getInt("type");
        receiptModel.online = json.getBoolean("online");
        receiptModel.content = json.getString("content");
        receiptModel.msgId = json.getString("msgId");
        receiptModel.success = json.getBoolean("success");
        receiptModel.time = json.getLong("time");

        // Only types 0 to 3 act. Any other type, or a msgId with no queued package, changes
        // nothing.
        switch (receiptModel.type) {
            case 0:
            case 1:
            case 2:
            case 3: {
                MessageSendPackage pkg = client.findPackageByMsgId(receiptModel.msgId);
                if (pkg != null) {
                    // The receipt is stored before sendSuccess, so it is already in place when the
                    // package is completed.
                    pkg.setReceiptModel(receiptModel);

                    // 通知响应 源数据 撤消消息内容里是要撤消消息的id
                    BaseMessageModel msg = pkg.getMsgModel();
                    msg.setSendTime(receiptModel.time);

                    client.sendSuccess(pkg);

                    client.receiveOneMessage(
                            msg,
                            3, true);
                    // For example, a type 1 receipt with online false for a message of talk type 1
                    // leads to offLine(msg). Type 0 with talk type 1 adds a generated message,
                    // reported as received.
                    if (receiptModel.type == MessageClient.CMD_RP_NTY_TYPE_UNREGIST && msg.getTalkWithType() == 1) {
                        BaseMessageModel msgCtr = client.generateUnregistMsg(msg);
                        client.receiveOneMessage(msgCtr, 3, false);
                    } else if (receiptModel.type == MessageClient.CMD_RP_NTY_TYPE_SUCCESS && !receiptModel.online && msg.getTalkWithType() == 1) {
                        Log.d("TCP","isOnLine: "+receiptModel.online);
                        client.offLine(msg);
                    }
                }
            }
            break;
        }
    }
}
