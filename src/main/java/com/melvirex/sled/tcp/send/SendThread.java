/*
 * Runs a send loop that, every interval milliseconds, moves newly queued packages into a working
 * list. It writes each package that is still Sending and due for a retry to the output stream.
 * Callers enqueue with sendPackage from any thread and confirm delivery with sendSuccess; packages
 * that run out of attempts are removed and marked failed. setOut must be called before any package
 * is due, and any exception ends the loop through onError.
 */
package com.melvirex.sled.tcp.send;

import android.util.Log;

import com.quaviro.util.HexUtil;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SendThread<T extends SendPackage> extends Thread {

    protected OutputStream out;


    protected boolean isRunning = true;
    protected long interval = 1000L;
    /**
     * Inbox that other threads can offer to without locking; flush drains it into pkgList on the
     * send thread.
     */
    protected Queue<T> addBufferQueue = new ConcurrentLinkedQueue<T>();
    /**
     * Packages awaiting an outcome, guarded by locking the list itself because sendSuccess may run
     * on another thread.
     */
    protected List<T> pkgList = new ArrayList<T>();

    public SendThread() {
        super(null, null, "SendThread");
    }

    public void stopRun() {
        this.isRunning = false;
    }

    public void setOut(OutputStream out) {
        this.out = out;
    }

    public void run() {
        super.run();
        try {
            while (this.isRunning) {
                this.doOnce();
                sleep(interval);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.onError(e);
        }
    }

    protected void doOnce() throws Exception {
        synchronized (this.pkgList) {
            flush();

            // With nothing pending, the stream is neither written nor flushed.
            if (this.pkgList.size() == 0) return;
            T pkg;
            long now = System.currentTimeMillis();
            Iterator<T> i = pkgList.iterator();
            while (i.hasNext()) {
                pkg = i.next();
                outer:
                {
                    // Packages already settled as success or fail are dropped without another
                    // write.
                    if (pkg.getState() == SendPackage.State.Sending)
                        ;
                    else {
                        i.remove();
                        break outer;
                    }
                    // A new package has lastTryTime 0, so it is sent on the first pass. For
                    // example, maxTryCount 5 with tryInterval 3000 gives five writes more than 3
                    // seconds apart. The next due pass then removes the package and reports
                    // failure.
                    if (now - pkg.lastTryTime > pkg.tryInterval) {
                        if (pkg.getTryCount() < pkg.getMaxTryCount()) {
                            this.outStreamWrite(pkg, now);
                        } else {
                            i.remove();
                            this.sendFail(pkg);
                        }
                    }
                }
            }

            this.out.flush();
        }
    }

    protected void flush() {
        synchronized (this.pkgList) {
            SendPackage pkg;
            while ((pkg = this.addBufferQueue.poll()) != null) {
                // Re-queuing a package already in the list moves it to the end instead of adding a
                // duplicate; contains and remove match by equals.
                if (this.pkgList.contains(pkg)) {
                    this.pkgList.remove(pkg);
                }
                this.pkgList.add((T) pkg);
            }
        }
    }

    public void sendPackage(T pkg) {
        synchronized (this.addBufferQueue) {
            this.addBufferQueue.offer(pkg);
        }
    }

    /**
     * Removing under the list lock stops the send thread from writing it again, and the Success
     * state makes any later pass drop it as well.
     */
    public void sendSuccess(T pkg) {
        synchronized (this.pkgList) {
            this.pkgList.remove(pkg);
        }
        pkg.success();
    }

    protected void sendFail(T pkg) {
        pkg.fail();
    }

    /**
     * The attempt is counted only after write and flush succeed; a write exception propagates and
     * ends the run loop.
     */
    protected void outStreamWrite(T pkg, long doTime) throws Exception {
        pkg.lastTryTime = doTime;
        byte[] rawData = pkg.pack();
        out.write(rawData, 0, rawData.length);
        out.flush();
        pkg.setTryCount(pkg.getTryCount() + 1);
        pkg.setLastTryTime(doTime);
        Log.d("TCP", "发送 -> " + HexUtil.bytes2HexString(rawData));
    }

    protected void onError(Exception exp) {
    }
}
