/*
 * Sends command 14 with the message id as the package's string content.
 */
package com.melvirex.sled.tcp.push.send;

import com.melvirex.sled.tcp.send.SendPackage;

public class MessageReadSendPackage extends SendPackage {

    public MessageReadSendPackage(String msgId) {
        super((byte) 14, (byte) 0, msgId);
    }
}
