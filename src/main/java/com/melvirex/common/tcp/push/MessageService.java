/*
 * Android service that owns one static TCP push client shared by every instance of the service.
 * Intents delivered to onStartCommand pick an action: start the client from stored push info, send
 * messages, heartbeats, receipts and read marks, or bind and unbind the account to the device. A
 * repeating alarm delivers the heartbeat action back to this same service every CHECK_INTERVAL.
 * Messages received by the client go through a listener to PushMessageProcessor unless they are
 * already stored. The static LOCK guards client creation and the alarm set and cancel steps.
 */
package com.melvirex.common.tcp.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.quaviro.reslib.utils.Log;
import com.melvirex.common.apns.PushMessageProcessor;
import com.melvirex.common.base.AppGlobal;
import com.melvirex.common.dao.MessageOperateApi;
import com.melvirex.common.model.MessageModel;
import com.melvirex.common.util.DataUtil;
import com.melvirex.common.util.SharedPreferencesUtil;
import com.melvirex.sled.model.BaseMessageModel;
import com.melvirex.sled.model.JPushInfoModel;
import com.melvirex.sled.tcp.push.send.AccountDeviceBindPackage;
import com.melvirex.sled.tcp.push.send.AccountDeviceUnbindPackage;
import com.melvirex.sled.tcp.push.send.MessageReadSendPackage;
import com.melvirex.sled.tcp.push.send.ReceiveReceiptSendPackage;
import com.melvirex.sled.tcp.send.SendPackage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送服务
 */
public class MessageService extends Service {
    /**
     * Both callbacks do nothing; one instance is created in onCreate and kept in conn.
     */
    class MessageConnection implements ServiceConnection {
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
    
    /**
     * 30 * 1000 ms is 30 seconds, used as the repeat interval of the heartbeat alarm.
     */
    public static final long CHECK_INTERVAL = 30 * 1000L;//检查间隔时间
    private MessageConnection conn;
    /**
     * Static, so it serializes getClient and the alarm calls across service instances as well as
     * threads.
     */
    protected static final Object LOCK = new Object();
    /**
     * The client is static, so it outlives a single service instance. The stop action and
     * onDestroy set it to null so that the next getClient builds a fresh one.
     */
    protected static PushMessageClient client;
    /**
     * Handed to the client on each getClient call. It is replaced from SharedPreferences by the
     * start action and by bindCId, and becomes null when nothing is stored there.
     */
    protected static JPushInfoModel info = new JPushInfoModel();
    /**
     * Created lazily in onStartCommand. bindCId posts its delayed retries to it, so bindCId must
     * only run after onStartCommand has executed.
     */
    private CidHandler cidHandler;
    //用来记录当前需要进行绑定的动作还是解绑定动作
    private boolean needBind = true;
    /**
     * 广播接收者-监听网络服务和开屏广播
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Screen-on sends an immediate heartbeat when a client exists; connectivity changes are
        // only logged.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored, so the equals calls below never see null.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            String action = intent.getAction();
            Log.d("TCP","action: " + action);

            if(action.equals(Intent.ACTION_SCREEN_ON)){
                Log.d("receive action Intent.ACTION_SCREEN_ON");
                if(client!=null){
                    client.sendHeartbeat();
                }
            }else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                // The network-info extra may be missing, so a null value is treated as no network.
                NetworkInfo intentInfo = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                boolean hasNetwork = (intentInfo != null && intentInfo.isConnected());
                Log.d("TCP","hasConnectivity: " + hasNetwork);
            }
        }
    };
    
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable; it is driven only by start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        // The receiver registered here is unregistered in onDestroy, so the two must stay paired.
        IntentFilter intf = new IntentFilter();
        intf.addAction(Intent.ACTION_SCREEN_ON);
        intf.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcastReceiver, intf);
        if (conn == null ) {
            conn = new MessageConnection();
        }
        // Registration begins as soon as the service is created, before any start intent is
        // handled.
        RegisterService.beginService();
    }

    /**
     * Lazily builds the shared client under LOCK. The first call creates it, wires the message
     * listener, applies info and starts it. Later calls only push the current info into the
     * existing client. The field is read again after the lock is released, so a concurrent stop
     * can make the returned value null.
     */
    public static PushMessageClient getClient() {
        synchronized (LOCK) {
            if (client == null) {
                client = new PushMessageClient();
                // The processor is obtained once from the application context and captured by the
                // listener for the client's whole life.
                final PushMessageProcessor processer = PushMessageProcessor.getInstance(DataUtil.instance.getApplicationContext());
                client.setOnReceiveOneMessageListener(new PushMessageClient.OnReceiveOneMessageListener() {
                    @Override
                    public void receiveOneMessage(BaseMessageModel message) {
                        // Incoming messages are cast to MessageModel. One whose id is already
                        // stored is dropped, so a message delivered twice reaches the processor
                        // only once.
                        MessageModel bean = (MessageModel) message;
                        if(bean != null){
                            final String msgId = bean.getMsgId();
                            if (MessageOperateApi.isMsgExist(msgId)) {
                            } else {
                                processer.process(bean);
                            }
                        }
                    }
                    
                    @Override
                    public void receiveOffLineMessageEnd(boolean isOffLineMessageEnd) {
                        // The end of the offline batch clears the processor's flag for receiving
                        // offline messages, whatever value arrives.
                        processer.setRecievingOffLineMsg(false);
                    }
                });
                client.setInfo(info);
                // start runs only when the client is created here; the else branch never restarts
                // an existing client.
                client.start();
            } else {
                client.setInfo(info);
            }
        }
        return client;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("onStartCommand");
        // Created before any action is handled, because bindCId relies on it for delayed retries.
        if (cidHandler == null) cidHandler = new CidHandler();
        // A null intent, as the system passes when it restarts a sticky service, does nothing
        // except keep the sticky mode.
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }
        
        String action = intent.getAction();
        if (action != null) {
            Log.d("service recieve action: " + action);
            Log.d("TCP","service recieve action: " + action);
            if (action.equals("com.prinono.jmt.action.APNS_STOP_SERVICE")) {
                // 停止服务
                Log.d("TCP","action stop service");
                // Clearing the static field lets a later getClient build a fresh client after the
                // service stops.
                if (client != null) {
                    client.stopRun();
                    client = null;
                }
                this.stopSelf();
            }else if(action.equals("com.prinono.jmt.action.HTTP_REGISTER_SERVICE")) {
                // 到服务端注册
                RegisterService.doRegister();
            } else if (action.equals("com.prinono.jmt.action.APNS_KEEP_ALIVE_SERVICE")) {
            } else if (action.equals("com.prinono.jmt.action.APNS_START_SERVICE")) {
                // 开始推送
                info = SharedPreferencesUtil.getJPushInfo(getBaseContext());
                // When nothing is stored, info becomes null and no client is started; bindCId will
                // then reload it.
                if (null != info) {
                    Log.d("MessageService info not null");
                    getClient();
                } else {
                    Log.i("MessageService info is null");
                }
            } else if (action.equals("com.prinono.jmt.action.APNS_SEND_MSG")) {
                // 发送消息
                MessageModel msg = (MessageModel) intent.getParcelableExtra("msg");
                Log.d("TCP","发送消息："+msg);
                // Without a live client the message is silently dropped, not queued.
                if (client != null) {
                    client.sendMessage(msg);
                }
            }  else if (action.equals("com.prinono.jmt.action.APNS_HEARTBEAT_SERVICE")) {
                // 发送心跳包
                if(client!=null){
                    Log.d("发送心跳包");
                    client.sendHeartbeat();
                }else{
                    Log.d("client为空，发送不动了");
                }
            } else if (action.equals("com.prinono.jmt.action.APNS_RECONNECT_SERVICE")) {
                // 重新连接TCP
                boolean clientStopped = (client == null);
                // Reconnect only reuses an existing client; it never creates one.
                if(! clientStopped){
                    client.reconnect();
                }
            }else if(action.equals("com.prinono.jmt.action.APNS_SEND_RPNTF_SERVICE")){
                // The receipt and read actions both send a JSON body such as {"msgId":"42"}. If
                // the extra is missing, org.json's put with a null value removes the key, so the
                // body is just {}.
                String msgId = intent.getStringExtra("msgId");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("msgId", msgId);
                } catch (JSONException e) {
                    Log.e("TCP","获取JSONObject对象处问题！！！！！");
                }
                SendPackage pack = new ReceiveReceiptSendPackage(obj.toString());
                if (client != null) {
                    client.sendPackage(pack);
                }
            }else if(action.equals("com.prinono.jmt.action.APNS_READED_ONE_MSG_SERVICE")){
                String msgId = intent.getStringExtra("msgId");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("msgId", msgId);
                } catch (JSONException e) {
                    Log.e("TCP","获取JSONObject对象处问题！！！！！");
                }
                SendPackage pack = new MessageReadSendPackage(obj.toString());
                if (client != null) {
                    client.sendPackage(pack);
                }
            }else if(action.equals("com.prinono.jmt.action.START_HEARTBEAT_SERVICE")){
                Log.d("开始发送心跳");
                // Scheduling the alarm is what keeps heartbeats flowing; each firing re-enters
                // onStartCommand with the heartbeat action.
                startHeartBeatAlarm();
            } else if (action.equals("com.prinono.jmt.action.APNS_BIND_ACCOUNT_2_DEVICE")) {
                // Both actions share bindCId, and the flag picks the package type.
                bindCId(intent,CidHandler.ACTION_BIND);
            } else if (action.equals("com.prinono.jmt.action.APNS_UNBIND_ACCOUNT_2_DEVICE")){
                bindCId(intent,CidHandler.ACTION_UNBIND);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /*启动和停止服务定时器*/
    private void startHeartBeatAlarm() {
        // Builds an explicit intent for the heartbeat action and wraps it in a service
        // PendingIntent with request code 0. It is scheduled with RTC_WAKEUP from the current
        // time, repeating every CHECK_INTERVAL, so it also wakes the device.
        synchronized (LOCK) {
            Intent intent = new Intent();
            intent.setClass(this, MessageService.class);
            intent.setAction("com.prinono.jmt.action.APNS_HEARTBEAT_SERVICE");
            intent.setPackage(AppGlobal.packageName);
            PendingIntent pi = PendingIntent.getService(this, 0, intent, 0);
            AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), CHECK_INTERVAL, pi);
        }
    }

    /**
     * Must build an intent equal to the one in startHeartBeatAlarm (same class, action, package
     * and request code), or the cancel will not match the scheduled alarm.
     */
    private void stopHeartBeatAlarm() {
        synchronized (LOCK) {
            Intent intent = new Intent();
            intent.setClass(this, MessageService.class);
            intent.setAction("com.prinono.jmt.action.APNS_HEARTBEAT_SERVICE");
            intent.setPackage(AppGlobal.packageName);
            PendingIntent pi = PendingIntent.getService(this, 0, intent, 0);
            AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmMgr.cancel(pi);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown undoes onCreate and the start actions: it unregisters the receiver, cancels the
        // heartbeat alarm, and stops and clears the shared client.
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        
        stopHeartBeatAlarm();
        
        if (client != null) {
            client.stopRun();
            client = null;
        }
    }
    
    /**
     * Sends an account-device bind or unbind package. It loads info from preferences when it is
     * missing and gives up if it is still missing. With no client yet, it creates one and re-posts
     * the same intent and flag to cidHandler instead of sending now. The retry repeats until a
     * client exists.
     */
    public void bindCId(Intent intent, int flag) {
        if (info == null) {
            info = SharedPreferencesUtil.getJPushInfo(getBaseContext());
        }
        if (info == null) {
            Log.i("MessageService info is null");
            return;
        }
        // The cid comes from the stored push info; the userId extra is used only by the bind
        // package.
        String cId = info.getCid();
        String userId = intent.getStringExtra("userId");

        if (client == null) {
            getClient();
            Log.d("client is null");
            Message msg = Message.obtain();
            msg.what = flag;
            msg.obj = intent;
            // 10 * 1000 is 10,000 ms; CidHandler then calls bindCId again with the same intent and
            // flag.
            cidHandler.sendMessageDelayed(msg, 10 * 1000);         
        } else {
            Log.d(flag == CidHandler.ACTION_BIND?"绑定":"解绑");
            SendPackage sendPackage = null;
            try {
                if (flag == CidHandler.ACTION_BIND) {
                    Log.d("绑定==cid==" + cId + " userId==" + userId);                    
                    sendPackage = new AccountDeviceBindPackage(cId, userId) {
                        @Override
                        protected void success() {
                            super.success();
                            Log.d("发送成功");
                        }
                        
                        @Override
                        protected void fail() {
                            super.fail();
                        }
                    };
                } else if (flag == CidHandler.ACTION_UNBIND) {
                    sendPackage = new AccountDeviceUnbindPackage(cId) {
                        @Override
                        protected void success() {
                            super.success();
                            Log.d("发送成功");
                        }
                        
                        @Override
                        protected void fail() {
                            super.fail();
                        }
                    };
                }
                // When a package constructor throws JSONException, the exception is printed and
                // nothing is sent for this call.
                client.sendPackage(sendPackage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }    
    }

    /**
     * Created with the no-argument constructor inside onStartCommand, so it posts to the looper of
     * the thread that runs onStartCommand. Its codes must match the flags that bindCId stores in
     * msg.what.
     */
    private class CidHandler extends Handler {
        public static final int ACTION_BIND = 1;
        public static final int ACTION_UNBIND = 2;
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ACTION_BIND:
                    bindCId((Intent)msg.obj,ACTION_BIND);
                    break;

                case ACTION_UNBIND:
                    bindCId((Intent)msg.obj,ACTION_UNBIND);
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
         // Logs the unbind and keeps the default result, which does not ask for onRebind.
         Log.d("解绑服务");
        return super.onUnbind(intent);
    }
}
