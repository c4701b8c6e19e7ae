/*
 * Wraps a message model in an outgoing package with command code 3, allowed up to five send
 * attempts. The model's send JSON is parsed, its content key is set, and the re-serialized text
 * becomes the package data. The model and an optional receipt stay attached so code that later
 * handles the package can reach them.
 */
package com.melvirex.sled.tcp.push.send;

import com.melvirex.sled.model.BaseMessageModel;
import com.melvirex.sled.model.MessageReceiptModel;
import com.melvirex.sled.tcp.send.SendPackage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSendPackage extends SendPackage {

    protected BaseMessageModel msgModel;
    protected MessageReceiptModel receiptModel;

    public BaseMessageModel getMsgModel() {
        return msgModel;
    }

    public MessageReceiptModel getReceiptModel() {
        return receiptModel;
    }

    public void setReceiptModel(MessageReceiptModel receiptModel) {
        this.receiptModel = receiptModel;
    }

    public MessageSendPackage(BaseMessageModel msgModel) throws JSONException {
        super((byte) 3, (byte) 0);
        this.setMaxTryCount(5);
        this.msgModel = msgModel;
        JSONObject sendJson = new JSONObject(msgModel.getSendJson());
        // A null content is sent as an empty string, so the content key is always present in the
        // JSON.
        sendJson.put("content", msgModel.getContent() == null ? "" : msgModel.getContent());
        this.setDataContent(sendJson.toString());
    }

}
