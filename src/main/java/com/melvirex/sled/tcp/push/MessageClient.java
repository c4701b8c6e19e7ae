/*
 * Builds a push-messaging client on top of SocketClient. It defines the one-byte command codes and
 * queues outgoing packages: registration, heartbeat, chat and cancel messages, and offline-message
 * requests. Each received package goes to a handler class chosen by its command code. On connect
 * it puts a registration package at the head of the send queue and queues a fresh heartbeat.
 * Handlers call back into this class to complete queued packages (findPackageByMsgId,
 * findPackageByCommand, sendSuccess) and to report messages and offline progress. The shared send
 * queue is pkgList, which every scan here locks by synchronizing on it. Subclasses supply message
 * parsing and the app-facing callbacks through the abstract methods.
 */
package com.melvirex.sled.tcp.push;

import android.text.TextUtils;
import android.widget.Toast;

import com.quaviro.reslib.utils.Log;
import com.quaviro.util.Method;
import com.quaviro.util.ParcelableUtil;
import com.melvirex.common.util.ShowToastUtil;
import com.melvirex.sled.SocketClient;
import com.melvirex.sled.model.BaseMessageModel;
import com.melvirex.sled.model.JPushInfoModel;
import com.melvirex.sled.tcp.push.receive.BaseHandler;
import com.melvirex.sled.tcp.push.receive.CIdBindHandler;
import com.melvirex.sled.tcp.push.receive.HeartbeatReceiptHandler;
import com.melvirex.sled.tcp.push.receive.MessageReceiptHandler;
import com.melvirex.sled.tcp.push.receive.ReceiveErrorMsgHandler;
import com.melvirex.sled.tcp.push.receive.ReceiveMsgHandler;
import com.melvirex.sled.tcp.push.receive.ReceiveMsgReadHandler;
import com.melvirex.sled.tcp.push.receive.ReceiveOffLineMsgEndHandler;
import com.melvirex.sled.tcp.push.receive.ReceiveOffLineMsgSectionHandler;
import com.melvirex.sled.tcp.push.receive.SocketVerifyHandler;
import com.melvirex.sled.tcp.push.receive.SocketVerifyLoseHandler;
import com.melvirex.sled.tcp.push.send.HeartbeatSendPackage;
import com.melvirex.sled.tcp.push.send.MessageSendPackage;
import com.melvirex.sled.tcp.push.send.OfflineMessageSendPackage;
import com.melvirex.sled.tcp.push.send.SocketVerifySendPackage;
import com.melvirex.sled.tcp.receive.ReceivePackage;
import com.melvirex.sled.tcp.send.SendPackage;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public abstract class MessageClient extends SocketClient<SendPackage> {

    public final static byte CMD_RQ_HEART = 0x06;//心跳包
    /**
     * 命令码
     **/
    public final static byte CMD_RQ_CLIENT = 0x03;//上行-消息
    /**
     * Some values repeat across directions, such as 0x03 and 0x0D for both message and receipt.
     * Only reply codes are keys in handlerClassMap, and only received packages are looked up
     * there.
     */
    public final static byte CMD_RQ_CLIENT_BACK = 0x0D;//上行-消息确认
    public final static byte CMD_RP_SERVER = 0x03;//下行-消息
    public final static byte CMD_RP_SERVER_BACK = 0x0D;//下行-消息回执确认
    public final static byte CMD_RP_NTY_READ_BACK = 0x13;//下行-消息已读回执确认
    public final static byte CMD_RQ_NTY_READ = 0x0E; //上行系统消息
    public final static byte CMD_RP_HEART_REP = 0x16;//下行-心跳回执
    public final static byte CMD_RQ_NTY_CLEAR = 0x18;//上行-角标清空
    public final static byte OPT_EMPTY = 0x00;
    /**
     * These are the values of a receipt's type field read in MessageReceiptHandler. Only 0 and 1
     * trigger anything beyond completing the package.
     */
    public final static int CMD_RP_NTY_TYPE_UNREGIST = 0;//0-服务器放弃发送离线消息  1-服务器处理成功 2-服务器处理成功，并且通知前端消息已经发送成功3-app成功接收下来了
    public final static int CMD_RP_NTY_TYPE_SUCCESS = 1;
    public final static int CMD_RP_NTY_TYPE_MSGRPT_SUCCESS = 2;
    public final static int CMD_RP_NTY_TYPE_MSGRPT_CANCEL = 3;
    // 注册命令码相关
    public final static byte CMD_RQ_JOIN = 0x0B;
    /**
     * A code above 0x7F needs a byte cast and is stored negative, so 0xC8 is held as -56.
     * Comparisons and map keys use that same signed value.
     */
    public final static byte CMD_RP_JOIN_WIN = (byte) 0xC8;
    public final static byte CMD_RP_JOIN_LOSE = 0x63;
    // 请求通知其他设备下线
    public final static byte CMD_RQ_OTHER_EQUIPMENT = (byte) 0xC9;//请求通知其他设备下线
    //绑定与解绑
    public final static byte CMD_RQ_BIND = 0x09;
    public final static byte CMD_RQ_BIND_WIN = (byte) 0xA9;
    public final static byte CMD_RQ_BIND_LOSE = 0x64;
    public final static byte CMD_RQ_UNBIND = 0x0A;
    public final static byte CMD_RQ_UNBIND_WIN = (byte) 0xAA;
    public final static byte CMD_RQ_UNBIND_LOSE = 0x66;
    public final static byte CMD_RP_NTY_ERROR = 0x62;//下行-错误消息
    public final static byte CMD_RP_OFFLINE_MESSAGE_NOT_END = 0x65;//下行-接收离线消息，未结束
    public final static byte CMD_RP_OFFLINE_MESSAGE_THE_END = 0x61;//下行-离线消息已经全部发送完毕
    public final static byte CMD_RQ_OFFLINE_MESSAGE_GET = 0x66;//上行-请求继续接收离线消息

    /**
     * Holds the cid and token that socketVerify sends. It must be set through setInfo before
     * connecting, since doConnectCore calls socketVerify, which dereferences it.
     */
    protected JPushInfoModel info = null;

    public JPushInfoModel getInfo() {
        return info;
    }

    /**
     * Copies the address into the base client before keeping the model. A null argument throws at
     * info.getIp(), before any field changes.
     */
    public void setInfo(JPushInfoModel info) {
        this.setIp(info.getIp());
        this.setPort(info.getPort());
        this.info = info;
    }

    /**
     * Created once by getHeartbeatPackage and then reused. outStreamWrite recognises it by
     * identity, not by command code.
     */
    protected SendPackage heartbeatPackage;

    /**
     * Maps each received command code to a handler class. receivePackage builds a new instance per
     * package, so a handler keeps no state between packages.
     */
    protected Map<Byte, Class<?>> handlerClassMap = new HashMap<Byte, Class<?>>();

    /**
     * initHandlerMap runs during construction, so a subclass override executes before that
     * subclass's own field initializers.
     */
    public MessageClient() {
        initHandlerMap();
    }

    /**
     * A subclass override can add or replace entries after calling this. A second put with the
     * same code replaces the earlier class.
     */
    protected void initHandlerMap() {
        handlerClassMap.put(CMD_RP_JOIN_WIN, SocketVerifyHandler.class);// 注册的时候需要的校验

        // 注册失败的回复
        handlerClassMap.put(CMD_RP_JOIN_LOSE, SocketVerifyLoseHandler.class);
        // 心跳包的回复
        handlerClassMap.put(CMD_RP_HEART_REP, HeartbeatReceiptHandler.class);
        // 系统推送的消息的处理
        handlerClassMap.put(CMD_RP_SERVER, ReceiveMsgHandler.class);
        // 消息发送成功的回执
        handlerClassMap.put(CMD_RP_SERVER_BACK, MessageReceiptHandler.class);
        // 离线消息未结束
        handlerClassMap.put(CMD_RP_OFFLINE_MESSAGE_NOT_END, ReceiveOffLineMsgSectionHandler.class);
        // 离线消息的成功结束
        handlerClassMap.put(CMD_RP_OFFLINE_MESSAGE_THE_END, ReceiveOffLineMsgEndHandler.class);
        //错误消息处理
        handlerClassMap.put(CMD_RP_NTY_ERROR, ReceiveErrorMsgHandler.class);
        //消息已读回执
        handlerClassMap.put(CMD_RP_NTY_READ_BACK, ReceiveMsgReadHandler.class);
        //绑定与解绑
        handlerClassMap.put(CMD_RQ_BIND_WIN, CIdBindHandler.class);
        // The four bind and unbind reply codes share one handler, which branches on the code
        // itself.
        handlerClassMap.put(CMD_RQ_BIND_LOSE, CIdBindHandler.class);
        handlerClassMap.put(CMD_RQ_UNBIND_WIN, CIdBindHandler.class);
        handlerClassMap.put(CMD_RQ_UNBIND_LOSE, CIdBindHandler.class);
    }

    protected void doConnectCore() throws Exception {
        super.doConnectCore();
        // Set before anything is queued, so the client counts as receiving offline messages until
        // an end reply clears it through receiveOffLineMsgEnd.
        isOffLine = true;
        // 注册协议包
        socketVerify();
        // 再次发送心跳
        SendPackage pkg = getHeartbeatPackage();
        // The single heartbeat package is reused across connections. It is reset and its last try
        // time set 5000 ms in the past before it is queued again, behind the registration package
        // that socketVerify placed at index 0.
        pkg.reset();
        pkg.setLastTryTime(System.currentTimeMillis() - 5000);
        sendHeartbeat();
    }

    /**
     * Returns at once. A new thread waits 3000 ms and then runs the base stopRun, so the client
     * keeps running for about that long. If the wait is interrupted, the exception is only printed
     * and the base stopRun is skipped.
     */
    public void stopRun() {
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(3000);
                    MessageClient.super.stopRun();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Read only when getHeartbeatPackage first creates the package. Changing it afterwards does
     * not affect the existing package.
     */
    protected long sendHeartbeatInterval = 30 * 1000;

    public SendPackage getHeartbeatPackage() {
        if (null == heartbeatPackage) {
            heartbeatPackage = new HeartbeatSendPackage(sendHeartbeatInterval);
        }
        return heartbeatPackage;
    }

    public void sendHeartbeat() {
        SendPackage pkg = getHeartbeatPackage();
        sendPackage(pkg);
    }

    /**
     * Scans the send queue under its lock and returns the first message package whose model has
     * this msgId, or null. Packages without a model are skipped. MessageReceiptHandler uses this
     * to pair a receipt with its package.
     */
    public MessageSendPackage findPackageByMsgId(String msgId) {
        MessageSendPackage msgPkg = null;
        synchronized (pkgList) {
            for (SendPackage tmpPkg : pkgList) {
                if (tmpPkg instanceof MessageSendPackage) {
                    MessageSendPackage _msgPkg = (MessageSendPackage) tmpPkg;
                    BaseMessageModel baseMsg = _msgPkg.getMsgModel();
                    if (baseMsg != null && baseMsg.getMsgId().equals(msgId)) {
                        msgPkg = _msgPkg;
                        break;
                    }
                }
            }
        }
        return msgPkg;
    }

    /**
     * The first queued package with this command code, or null.
     */
    public SendPackage findPackageByCommand(byte commandCode) {
        // Locking pkgList keeps this scan consistent with socketVerify and cancelMessage, which
        // remove entries under the same lock.
        synchronized (pkgList) {
            for (SendPackage tmpPkg : pkgList) {
                if (tmpPkg.getCommandCode() == commandCode) return tmpPkg;
            }
        }
        return null;
    }

    /**
     * 注册
     */
    public void socketVerify() throws JSONException {
        // Built from info, so setInfo must have been called first.
        SendPackage pkg = new SocketVerifySendPackage(
                info.getCid(),
                info.getToken());
        // Drops any older registration packages and inserts the new one at index 0, so at most one
        // is queued and it is ahead of everything else. For example, [msgA, oldVerify, heartbeat]
        // becomes [newVerify, msgA, heartbeat].
        synchronized (pkgList) {
            Iterator<SendPackage> iterator = pkgList.iterator();
            while (iterator.hasNext()) {
                SendPackage t = iterator.next();
                if (t instanceof SocketVerifySendPackage) {
                    iterator.remove();
                }
            }
            pkgList.add(0, pkg);
        }
    }

    /**
     * 发送消息失败
     */
    public void sendFail(SendPackage pkg) {
        // After the base failure handling, a failed chat or cancel package is reported to
        // receiveOneMessage as a sent message with state 2. Receipts and incoming messages report
        // state 3.
        super.sendFail(pkg);
        if (pkg instanceof MessageSendPackage) {
            MessageSendPackage msgPkg = (MessageSendPackage) pkg;
            receiveOneMessage(
                    msgPkg.getMsgModel(),
                    2,
                    true);
        }
    }

    /**
     * 发送普通消息
     */
    public void sendMessage(BaseMessageModel msg) {
        // With no callbacks, the outcome is seen only through receiveOneMessage.
        sendMessage(msg, null, null);
    }

    /******** 进行发信息的处理 ********/
    /**
     * 发送消息
     */
    public void sendMessage(BaseMessageModel msg, final Method.Action cbSuccess,
                            final Method.Action cbFail) {
        MessageSendPackage pkg;
        // If building the package throws, the error is only printed: nothing is queued and neither
        // callback runs.
        try {
            pkg = new MessageSendPackage(msg) {
                @Override
                protected void success() {
                    super.success();
                    // A receipt with success false fires cbFail. A true receipt, or no receipt at
                    // all, fires cbSuccess. MessageReceiptHandler stores the receipt on the
                    // package before its sendSuccess call.
                    if (receiptModel != null && !receiptModel.success) {
                        if (cbFail != null) {
                            cbFail.invoke();
                        }
                    } else if (cbSuccess != null) {
                        cbSuccess.invoke();
                    }
                    // success() also runs when the server receipt says success=false. In that case
                    // cbFail has already fired, and the receipt text is shown as a toast.
                    if (receiptModel != null && !receiptModel.success
                            && !TextUtils.isEmpty(receiptModel.content)) {
                        ShowToastUtil.postToast(receiptModel.content, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                protected void fail() {
                    // Calls cbFail without any receipt text.
                    super.fail();
                    if (cbFail != null) {
                        cbFail.invoke();
                    }
                }
            };
            sendPackage(pkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void outStreamWrite(SendPackage sendPackage, long doTime)
            throws Exception {

        // Calling getHeartbeatPackage here creates the heartbeat package if it does not exist yet.
        // The identity check then sets a 15 s retry interval on every heartbeat write, whatever
        // value it was built with.
        if (sendPackage == getHeartbeatPackage()) {
            sendPackage.setTryInterval(15 * 1000);// 每次发 包间隔 15秒发送
        }
        super.outStreamWrite(sendPackage, doTime);
    }

    /**
     * The base class sees every package first. Then a handler is built by reflection from the
     * class mapped to the command code, and run. Any failure is printed and the package is
     * dropped, so nothing reaches the caller. Failures include an unknown code, a class without a
     * public (MessageClient, ReceivePackage) constructor, and an exception from handle().
     */
    protected void receivePackage(ReceivePackage pkg) {
        super.receivePackage(pkg);
        Log.d("receivePackage==------hhhhhh---------");
        try {

            Class<?> tmpClazz = handlerClassMap.get(pkg.getCommandCode());
            if (tmpClazz == null) {
                throw new Exception("receive handler can not find! cmd code is "
                        + pkg.getCommandCode());
            }
            // getConstructor matches only public constructors with exactly these parameter types,
            // which each handler here declares.
            Constructor<?> constructor = tmpClazz.getConstructor(
                    MessageClient.class, ReceivePackage.class);
            BaseHandler handler = (BaseHandler) constructor.newInstance(
                    MessageClient.this,
                    pkg);

            handler.handle();
            // These logs run only when handle() returned normally.
            Log.d("receivePackage==" + pkg.toString());
            Log.d("handlerClass==" + tmpClazz.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /******** 注册执行的时候的处理 ********/
    public abstract void receiveSocketVerify();

    /******** 进行发信息的处理 ********/
    public abstract void receiveOneMessage(BaseMessageModel msg, int state, boolean isSendMsg);


    /**
     * Called by SocketVerifyLoseHandler when registration is refused.
     */
    public abstract void loseVerify();

    /**
     * 解析
     */
    public abstract BaseMessageModel parseJsonToMessage(String json)
            throws Exception;

    /****************************************************  消息撤销 */
    /**
     * 撤销请求
     */
    public void cancelMessage(final BaseMessageModel msg, final Method.Action cbSuccess,
                              final Method.Action1<String> cbFail) {
        // Drops every queued package for the message being cancelled, matched by msgId, then
        // queues a separate cancel message. That message gets a fresh UUID as its own msgId, so
        // its receipt pairs with it rather than with the original. Its content carries the
        // original msgId.
        try {
            synchronized (pkgList) {
                Iterator<SendPackage> iterator = pkgList.iterator();
                while (iterator.hasNext()) {
                    SendPackage t = iterator.next();
                    if (t instanceof MessageSendPackage) {
                        MessageSendPackage pkg = (MessageSendPackage) t;
                        if (pkg.getMsgModel().getMsgId().equals(msg.getMsgId())) {
                            iterator.remove();
                        }
                    }
                }
            }
            // The marshall and unmarshall round trip yields a second model built from msg's
            // fields, which the next lines modify.
            byte[] bytes = ParcelableUtil.marshall(msg);
            BaseMessageModel cancelMsg = ParcelableUtil.unmarshall(bytes,
                    BaseMessageModel.CREATOR);
            cancelMsg.setMsgId(UUID.randomUUID().toString());
            cancelMsg.setMsgType(66);
            cancelMsg.setContent(msg.getMsgId()); // 正文为要撤消消息的id

            SendPackage pkg = new MessageSendPackage(cancelMsg) {
                @Override
                protected void success() {
                    super.success();
                    // Callbacks run on a new thread. A send failure calls cbFail from fail().
                    // Here cbFail fires when a receipt is missing or reports failure.
                    if (cbSuccess != null || cbFail != null) {
                        new Thread() {
                            public void run() {
                                if (receiptModel != null && receiptModel.success) {
                                    if (cbSuccess != null) {
                                        cbSuccess.invoke();
                                    }
                                } else {
                                    // With no receipt a fixed error text is passed; otherwise the
                                    // receipt's content is passed.
                                    String errMsg = (receiptModel == null) ? "消息回执为空,未知错误!"
                                            : receiptModel.content;
                                    if (cbFail != null) {
                                        cbFail.invoke(errMsg);
                                    }
                                }
                            }
                        }.start();
                    }
                }

                @Override
                protected void fail() {
                    // Unlike success(), this calls cbFail on the calling thread, with a fixed
                    // send-failure text.
                    super.fail();
                    if (cbFail != null) {
                        cbFail.invoke("消息发送失败!");
                    }
                }
            };
            sendPackage(pkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True from doConnectCore until the server's end-of-offline-messages reply. isOffLine()
     * exposes it.
     */
    protected boolean isOffLine = false;

    /**
     * Called for each not-finished offline reply. It queues a request for the next batch, so
     * batches arrive one reply at a time until the end reply.
     */
    public void receiveOffLineMsgSection() throws Exception {
        SendPackage pgk = new OfflineMessageSendPackage();
        sendPackage(pgk);
    }

    public void receiveOffLineMsgEnd() {
        isOffLine = false;
    }

    /**
     * Called by MessageReceiptHandler for a type 0 receipt on a message of talk type 1. The
     * returned model is reported as a received message.
     */
    public abstract BaseMessageModel generateUnregistMsg(BaseMessageModel unkReadMsg);

    //对方不在线时的处理
    public abstract void offLine(BaseMessageModel baseMessageModel);

    public abstract BaseMessageModel createMsgModel(String pushId, String targetCid, String content, int msgType,
                                                    int talkWithType, String fileUlrTail);

    public boolean isOffLine() {
        return isOffLine;
    }
}
