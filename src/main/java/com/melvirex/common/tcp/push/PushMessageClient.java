/*
 * Passes push traffic from the base message client on to this app. Each non-null incoming message
 * gets the numeric result written into it as its send status, then goes to the one registered
 * listener. The end of offline delivery reaches that listener only after the superclass has
 * handled it. A peer going offline is sent out as a broadcast limited to this app's package.
 * Losing verification restarts registration through RegisterService, and a verified socket starts
 * the heartbeat service and broadcasts the push-in action. Every broadcast and service start goes
 * through the shared DataUtil.instance context, so that context must be set before any of these
 * callbacks fire.
 */
package com.melvirex.common.tcp.push;

import android.content.Intent;

import com.quaviro.reslib.utils.Log;
import com.melvirex.common.base.AppGlobal;
import com.melvirex.common.base.CommonStatic;
import com.melvirex.common.model.MessageModel;
import com.melvirex.common.util.DataUtil;
import com.melvirex.sled.model.BaseMessageModel;
import com.melvirex.sled.tcp.push.MessageClient;

public class PushMessageClient extends MessageClient {

    public static String currTalkWithId;

    /**
     * Only one listener is kept, so each call to the setter replaces the previous one, and passing
     * null silences delivery. Until a listener is set, messages are logged and then dropped.
     */
    private OnReceiveOneMessageListener listener;


    @Override
    protected void initHandlerMap() {
        super.initHandlerMap();
    }

    @Override
    protected void doOnce() throws Exception {
        super.doOnce();
    }

    @Override
    public void receiveOneMessage(BaseMessageModel msg, int result, boolean onReceiveNty) {
        Log.d("TCP","onReceiveNty: "+onReceiveNty+"; result: "+result);
        Log.d("接收== "+onReceiveNty+"; result: "+result);
        // A null message is ignored and the listener is not told about it. The status is written
        // into the message before it is handed over, so the listener reads the result from the
        // message itself.
        if (msg != null) {
            msg.setSendStatus(result);
            if(listener != null){
                listener.receiveOneMessage(msg);
            }
        }
    }


    public void setOnReceiveOneMessageListener(OnReceiveOneMessageListener listener) {
        this.listener = listener;
    }

    public interface OnReceiveOneMessageListener {

        void receiveOneMessage(BaseMessageModel data);

        void receiveOffLineMessageEnd(boolean end);

    }

    @Override
    public BaseMessageModel createMsgModel(String talkCompany, String talkId, String talkName,
                                           int talkType, int msgType, String content) {
        return null;
    }

    @Override
    public BaseMessageModel generateUnregistMsg(BaseMessageModel srcMsg) {
        return null;
    }

    @Override
    public void offLine(BaseMessageModel srcMsg) {
        Log.i("message", "listener----------接受消息");

        Intent intent = new Intent(CommonStatic.ACTION_CHAT_TARGET_OFF_LINE);
        // Setting the package keeps the broadcast inside this app rather than letting other
        // installed apps receive it.
        intent.setPackage(AppGlobal.packageName);
        // The receiver finds the peer under the "talk_id" extra. srcMsg must not be null here,
        // because it is dereferenced without a check.
        intent.putExtra("talk_id", srcMsg.getTalkWithId());
        DataUtil.instance.getApplicationContext().sendBroadcast(intent);

    }

    @Override
    public void receiveOffLineMsgEnd(){
        // The superclass bookkeeping runs first, and the listener then always receives true.
        super.receiveOffLineMsgEnd();
        if(listener != null){
            listener.receiveOffLineMessageEnd(true);
        }
    }

    @Override
    public BaseMessageModel parseJsonToMessage(String content) throws Exception {

        return MessageModel.parseJsonToMessage(content);
    }

    @Override
    public void loseVerify() {

        //重新启动注册服务
        Log.i("loseRegister", "收到重新注册广播");
        // This does not register directly. It starts MessageService with the register action.
        RegisterService.beginService();
    }

    @Override
    public void receiveSocketVerify() {
            // The heartbeat service is started before the push-in broadcast goes out, and both are
            // scoped to this app's package.
            Intent intent2 = new Intent();
            intent2.setAction("com.prinono.jmt.action.START_HEARTBEAT_SERVICE");
            intent2.setPackage(AppGlobal.packageName);
            DataUtil.instance.startService(intent2);


            Intent intent3 = new Intent();
            intent3.setAction(CommonStatic.ACTION_PUSH_IN);
            intent3.setPackage(AppGlobal.packageName);
            DataUtil.instance.getApplicationContext().sendBroadcast(intent3);

    }
}
