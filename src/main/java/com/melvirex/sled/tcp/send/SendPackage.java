/*
 * Base class for outgoing packages. It holds retry bookkeeping that SendThread reads and updates,
 * plus a Sending/Success/Fail state. pack serializes the package as byte 5, command code and
 * operate code, then each data content as a 4-byte length followed by its bytes.
 */
package com.melvirex.sled.tcp.send;

import com.melvirex.sled.BitConverter;
import com.melvirex.sled.DataContent;
import com.melvirex.sled.DataPackage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SendPackage extends DataPackage {

    /**
     * SendThread resends while tryCount is below maxTryCount and more than tryInterval
     * milliseconds have passed since lastTryTime; the defaults allow one attempt.
     */
    protected int tryCount = 0;
    protected int maxTryCount = 1;
    protected long lastTryTime = 0;
    protected long tryInterval = 3000;
    protected State state = State.Sending;

    public SendPackage(byte commandCode, byte operateCode) {
        super(commandCode, operateCode);
    }

    public SendPackage(byte commandCode, byte operateCode, String stringContent) {
        super(commandCode, operateCode, stringContent);
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public int getMaxTryCount() {
        return maxTryCount;
    }

    public void setMaxTryCount(int maxTryCount) {
        this.maxTryCount = maxTryCount;
    }

    public long getLastTryTime() {
        return lastTryTime;
    }

    public void setLastTryTime(long lastTryTime) {
        this.lastTryTime = lastTryTime;
    }

    public long getTryInterval() {
        return tryInterval;
    }

    public void setTryInterval(long tryInterval) {
        this.tryInterval = tryInterval;
    }

    public byte[] pack() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();

        b.write(5);
        b.write(this.getCommandCode());

        b.write(this.getOperateCode());


        // Each content is length-prefixed so the receiver can split them. For example, one 12-byte
        // JSON gives 3 header bytes, 4 length bytes and 12 data bytes, 19 in all.
        if (this.getDataCount() > 0) {
            for (DataContent data : this.getDataContents()) {
                b.write(BitConverter.getBytes(data.getLength()));
                b.write(data.getData());
            }
        } else {
            // With no contents a zero length is still written, so a packed package is never
            // shorter than 7 bytes.
            b.write(BitConverter.getBytes(0));
        }
        b.flush();

        return b.toByteArray();
    }

    public enum State {
        Sending, Success, Fail
    }

    /**
     * Protected; SendThread, in the same package, calls these to settle the outcome.
     */
    protected void success() {
        this.state = State.Success;
    }

    protected void fail() {
        this.state = State.Fail;
    }

    public State getState() {
        return this.state;
    }

    /**
     * Restores retry state for a new send cycle. maxTryCount becomes 8 regardless of the value
     * chosen at construction, such as 5 for a bind package.
     */
    public void reset() {
        this.tryCount = 0;
        this.maxTryCount = 8;
        this.lastTryTime = 0;
        this.tryInterval = 3000;
        this.state = State.Sending;
    }
}
