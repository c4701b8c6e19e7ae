/*
 * Reads the socket stream on its own thread and turns the bytes into ReceivePackage objects. Each
 * read is appended to a buffer, and receive walks a small state machine: parse a header (optional
 * byte 5, command code, operate code, 4-byte length), feed the body to the current ReceivePackage
 * until it completes, deliver it to receivePackage, then start over. Bytes not yet consumed stay
 * buffered for the next read. receivePackage and onError are hooks for subclasses; the base
 * versions only log or do nothing.
 */
package com.melvirex.sled.tcp.receive;

import android.util.Log;

import com.quaviro.util.HexUtil;
import com.melvirex.sled.BitConverter;
import com.melvirex.sled.DataContent;
import com.melvirex.sled.SocketClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReceiveThread extends Thread {

    protected SocketClient client;
    protected InputStream in;
    private State state = State.ReadStart;
    private boolean isRunning = true;
    private ReceivePackage currentPkg;
    /**
     * Holds bytes not yet consumed, so a header or body split across several TCP reads can still
     * be parsed.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public ReceiveThread(SocketClient client, InputStream in) {
        super(null, null, "ReceiveThread");
        this.client = client;
        this.in = in;
    }

    /**
     * The flag is checked only between reads, so the loop ends after the current blocking read
     * returns.
     */
    public void stopRun() {
        this.isRunning = false;
    }

    public void run() {
        super.run();
        try {
            byte[] b = new byte[512];
            int len;
            while (this.isRunning) {
                len = in.read(b, 0, b.length);
                // End of stream is turned into an IOException so the loop exits through onError.
                if (len == -1) throw new IOException("socket InputStream read -1.");
                this.receive(b, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        }
    }

    public enum State {
        ReadStart,
        ReadData,
        ReadEnd
    }

    public void receive(byte[] b, int off, int len) throws IOException {
        buffer.write(b, off, len);
        buffer.flush();
        byte[] tmpBuffer = buffer.toByteArray();
        Log.d("TCP", "接收->" + HexUtil.bytes2HexString(tmpBuffer));
        int point = 0;
        int dataLen = 0;
        byte commandCode;
        byte operateCode;
        // At least 7 bytes must be buffered before a header is parsed; otherwise point stays 0 and
        // the bytes wait in the buffer for more data.
        if (state == State.ReadStart && tmpBuffer.length - point >= 7) {
            // A leading byte 5, the value SendPackage.pack writes first, is skipped; without it
            // the header starts directly at the command code.
            if (tmpBuffer[point] == 5) {
                point += 1;
            }

            commandCode = tmpBuffer[point];
            point += 1;
            operateCode = tmpBuffer[point];
            point += 1;

            // the length prefix is left in place; ReceivePackage reads it again
            dataLen = BitConverter.toInt32(tmpBuffer, point);
            Log.d("TCP", "data长度->" + dataLen);
            if (dataLen < 0) {
                throw new IOException("invalid data length: " + dataLen);
            }

            currentPkg = new ReceivePackage(commandCode, operateCode);
            // An empty body completes the package at once, so the 4 length bytes are consumed here
            // because no ReceivePackage.receive call will see them.
            if (dataLen == 0) {
                point += 4;
                currentPkg.setState(ReceivePackage.ReceiveState.End);
                state = State.ReadEnd;
            } else {
                // One slot, so the package finishes after a single length-prefixed block.
                DataContent[] dataContents = new DataContent[1];
                currentPkg.setDataContents(dataContents);
                state = State.ReadData;
            }
        }

        if (state == State.ReadData) {
            // With 10 bytes buffered, a header ending at 3 and a length of 5, the package takes
            // all 7 remaining bytes and holds 3 of 5. It stays in ReadData, and the next read
            // continues copying without a prefix.
            byte[] b1 = new byte[tmpBuffer.length - point];
            System.arraycopy(tmpBuffer, point, b1, 0, b1.length);
            point += currentPkg.receive(b1);
            if (currentPkg.isFinish()) state = State.ReadEnd;
        }
        // Delivers the finished package and clears it so the next header builds a fresh one.
        if (state == State.ReadEnd) {
            if (currentPkg.isFinish()) {
                receivePackage(currentPkg);
                currentPkg = null;
            }
            state = State.ReadStart;
        }

        // Once anything was consumed, the buffer is cleared and leftover bytes go back through
        // receive, which re-buffers them and parses the next package. If nothing was consumed, the
        // bytes stay buffered.
        if (point > 0) {
            this.buffer.reset();
            int leave = tmpBuffer.length - point;

            if (leave > 0) this.receive(tmpBuffer, point, leave);
        }

    }


    /**
     * The base version only decodes the first content with the default charset and logs it.
     * Exceptions are caught so a bad payload does not end the read loop.
     */
    protected void receivePackage(ReceivePackage pkg) {
        try {
            String data = null;
            if (pkg.getDataCount() > 0) {
                data = new String(pkg.getDataContents()[0].getData());
            }
            String log = String.format("接收 -> cmd:%s,opt:%s,data:%s"
                    , pkg.getCommandCode(), pkg.getOperateCode(), data);
            Log.d("TCP", log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once when the read loop ends on an IOException; empty here.
     */
    protected void onError(Exception exp) {
    }
}
