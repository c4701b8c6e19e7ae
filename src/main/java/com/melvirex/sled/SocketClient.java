/*
 * Keeps one TCP connection alive on the send thread through a small state machine. The run loop
 * connects while in UnConnect and calls doOnce while Connected. Each connection starts a receive
 * thread that passes packages and errors back to this class. Any reported error closes everything
 * and returns to UnConnect, so the next pass reconnects. Stop is final: changeState ignores all
 * later changes, and the loop then closes the connection.
 */
package com.melvirex.sled;

import android.util.Log;

import com.melvirex.common.util.DataUtil;
import com.melvirex.sled.tcp.receive.ReceivePackage;
import com.melvirex.sled.tcp.receive.ReceiveThread;
import com.melvirex.sled.tcp.send.SendPackage;
import com.melvirex.sled.tcp.send.SendThread;
import com.quaviro.util.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;

/**
 * Represents the TCP client used to send packages to server and receive response.
 */
public class SocketClient<T extends SendPackage> extends SendThread<T> {
    protected InputStream in;
    private String ip;
    private int port;
    private OutputStream out;
    /**
     * outStreamWrite forces a reconnect whenever a package's try count is a positive multiple of
     * this value, for example at 2 and at 4.
     */
    private int tryCountForReconnect = 2;
    private Socket socket;
    private ReceiveThread receiveThread;
    protected State state = State.UnConnect;
    /**
     * Starts at 0, so the first connect is never held back by the 8-second gap.
     */
    private long lastConnectTime;

    /**
     * server ip
     */
    protected String getIp() {
        return ip;
    }

    /**
     * server ip
     */
    protected void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * server port
     */
    protected int getPort() {
        return port;
    }

    /**
     * server port
     */
    protected void setPort(int port) {
        this.port = port;
    }

    /**
     * Re connect
     */
    public void reconnect() {
        try {
            // Tears down the connection and leaves reconnecting to the run loop. If the state is
            // Stop, the state does not change.
            actualClose();
            changeState(State.UnConnect);
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }

    @Override
    public void stopRun() {
        // Only flags the loop. run sees Stop after its current sleep and then closes the
        // connection itself.
        changeState(State.Stop);
    }

    /**
     * Each reference is set to null after closing, so calling this again does nothing.
     */
    private void actualClose() throws IOException {
        if (receiveThread != null) {
            receiveThread.stopRun();
            receiveThread = null;
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
        if (in != null) {
            in.close();
            in = null;
        }
        if (out != null) {
            out.close();
            out = null;
        }
    }

    @Override
    public void run() {
        while (state != State.Stop) {
            try {
                if (state == State.UnConnect) {
                    actualClose();
                    doConnect();
                } else if (state == State.Connected) {
                    doOnce();
                }

                // Every pass sleeps, so reconnect attempts are paced by interval as well as by the
                // 8-second gap.
                Thread.sleep(interval);
            } catch (Exception e) {
                e.printStackTrace();
                // Failures from connecting or sending reach onError, which reconnects.
                onError(e);
            }
        }

        try {
            actualClose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doConnect() throws Exception {
        final long reConnectTimeGap = 8000;// minimum gap between connect attempts
        // An attempt is made only if 8 seconds have passed since the last one and the device
        // reports a usable network.
        if (System.currentTimeMillis() - this.lastConnectTime >= reConnectTimeGap &&
                NetworkUtil.getNetworkState(DataUtil.instance.getApplicationContext()) != NetworkUtil.NetworkState.UNABLE) {
            doConnectCore();
        }
    }

    protected void doConnectCore() throws Exception {
        try {
            lastConnectTime = System.currentTimeMillis();
            flush();
            changeState(State.Connecting);
            socket = new Socket();
            socket.connect(new InetSocketAddress(getIp(), getPort()), 10000);
            socket.setKeepAlive(true);
            in = socket.getInputStream();
            out = socket.getOutputStream();
            // Gives the new output stream to SendThread for its writes.
            setOut(out);
            // start receive thread
            receiveThread = new ReceiveThread(SocketClient.this, in) {
                @Override
                protected void receivePackage(ReceivePackage pkg) {
                    super.receivePackage(pkg);
                    SocketClient.this.receivePackage(pkg);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    SocketClient.this.onError(ex);
                }
            };
            receiveThread.start();
            changeState(State.Connected);
        } catch (Exception e) {
            // A failed connect counts as one try for each queued package. For example, a package
            // at try 2 with a maximum of 2 is removed and reported through sendFail.
            synchronized (pkgList) {
                Iterator<T> iterator = pkgList.iterator();
                while (iterator.hasNext()) {
                    T pkg = iterator.next();
                    if (pkg.getTryCount() < pkg.getMaxTryCount()) {
                        pkg.setTryCount(pkg.getTryCount() + 1);
                    } else {
                        iterator.remove();
                        sendFail(pkg);
                    }
                }
            }
            changeState(State.UnConnect);
            // Rethrown so that run's catch passes it to onError.
            throw e;
        }
    }

    @Override
    protected void outStreamWrite(T pkg, long now) throws Exception {
        // force a reconnect after every tryCountForReconnect retries
        if (pkg.getTryCount() > 0 && pkg.getTryCount() % tryCountForReconnect == 0) {
            for (T head : pkgList) {
                head.setMaxTryCount(head.getMaxTryCount() - head.getTryCount());// 剩余实际重试次数
                head.setTryCount(0);// 将重试次数归零，忽略在重连中错误的重试次数，但该次错误不可忽略
            }
            throw new Exception(String.format("package reTry over %s time", tryCountForReconnect));
        }
        super.outStreamWrite(pkg, now);
    }

    /**
     * Empty hook for subclasses. It is called from the receive thread.
     */
    protected void receivePackage(ReceivePackage pkg) {
    }

    @Override
    protected void onError(Exception e) {
        reconnect();
    }

    private void changeState(State state) {
        // Once Stop is set, no later transition can undo it.
        if (this.state != State.Stop) {
            Log.d("TCP", "ClientActivity change state -> " + state);
            this.state = state;
        }
    }

    /**
     * Connection state enumeration
     */
    public enum State {
        /**
         * no connection
         */
        UnConnect,
        /**
         * Connection in progress
         */
        Connecting,
        /**
         * Connected successfully
         */
        Connected,
        /**
         * stop thread
         */
        Stop
    }
}
