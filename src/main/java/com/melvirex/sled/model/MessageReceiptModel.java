/*
 * Public fields with no accessors, so other code fills and reads them directly.
 */
package com.melvirex.sled.model;

/**
 * A push server's receipt for a sent message.
 */
public class MessageReceiptModel {
    public int type;
    public boolean online;
    public String content;
    public String msgId;
    public boolean success;
    public long time;
}
