/*
 * Sends command 13 with the message id as string content, tried once.
 */
package com.melvirex.sled.tcp.push.send;

import com.melvirex.sled.tcp.send.SendPackage;

public class ReceiveReceiptSendPackage extends SendPackage {

    public ReceiveReceiptSendPackage(String msgId) {
        super((byte) 13, (byte) 0, msgId);
    }

}
