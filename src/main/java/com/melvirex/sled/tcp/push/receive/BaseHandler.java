/*
 * Abstract handler for one package, holding the client it came through and the package itself for
 * handle() to use.
 */
package com.melvirex.sled.tcp.push.receive;

import com.melvirex.sled.tcp.push.MessageClient;
import com.melvirex.sled.tcp.receive.ReceivePackage;

/**
 * Handles one received package. MessageClient builds a new handler for every package, by
 * reflection through the public (MessageClient, ReceivePackage) constructor, and calls handle().
 */
public abstract class BaseHandler {

    protected MessageClient client;
    protected ReceivePackage pkg;

    /**
     * Subclasses must keep a public constructor with exactly these two parameters, or the
     * reflective lookup cannot find it.
     */
    public BaseHandler(MessageClient client, ReceivePackage pkg) {
        this.client = client;
        this.pkg = pkg;
    }

    public abstract void handle() throws Exception;
}
