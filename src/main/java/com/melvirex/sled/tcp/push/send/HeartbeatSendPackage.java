/*
 * A SendPackage with the heartbeat command, the empty option and a retry interval given in
 * milliseconds, and with success() overridden.
 */
package com.melvirex.sled.tcp.push.send;

import com.melvirex.sled.tcp.push.MessageClient;
import com.melvirex.sled.tcp.send.SendPackage;

/**
 * The heartbeat, without payload. MessageClient keeps one instance and queues it again for every
 * beat. The server's reply (HeartbeatReceiptHandler) marks the beat done: it leaves the queue with
 * its tries cleared, so the next beat is a first try again. Only a beat left unanswered is retried,
 * and two unanswered tries reach the client's reconnect rule.
 */
public class HeartbeatSendPackage extends SendPackage {

    public HeartbeatSendPackage(long intervalMs) {
        super(MessageClient.CMD_RQ_HEART, MessageClient.OPT_EMPTY);
        // The value passed at construction is kept in the inherited tryInterval field.
        this.tryInterval = intervalMs;
    }

    /**
     * Stays in the sending state, so that the next sendHeartbeat sends it again.
     */
    @Override
    protected void success() {
        // Resets the count without calling the base success(), so every new beat counts its tries
        // from zero.
        this.tryCount = 0;
    }
}
