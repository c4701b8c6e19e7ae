/*
 * Routes push broadcasts to the PushMessageProcessor singleton by action. Send results update the
 * stored status, and a read notice reports each stored message of a conversation to a service. A
 * clear action cancels the notification, and another action turns on offline-message collection.
 * onReceive always sets the result code to 0, even after an exception, so PushBroadcastInManifests
 * skips a broadcast already handled here.
 */
package com.melvirex.common.apns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melvirex.common.base.AppGlobal;
import com.melvirex.common.base.CommonStatic;
import com.melvirex.common.dao.MessageOperateApi;
import com.melvirex.common.model.MessageModel;

public class PushBroadcastReceiver  extends BroadcastReceiver{
	
	private static String TAG = "PushBroadcastReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			Log.d(TAG, "onReceive: " + intent);
			handle(context, intent);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			//拦截广播向上传播
			setResultCode(0);
		}
	}
	
	/**
	 * Static so the manifest fallback can reuse it. A null intent is ignored, and getInstance
	 * always returns a processor in the shown code.
	 */
	public static void handle(Context context, Intent intent){
		if(intent != null){
			PushMessageProcessor processor = PushMessageProcessor.getInstance(context);
			if(processor != null){
				if(intent.getAction().equals(CommonStatic.ACTION_PUSH_NOTIFICATION_REP)){
					MessageModel msg = (MessageModel)intent.getParcelableExtra("msgModel");
					if(msg != null) processor.processSendResult(context, msg);
				}else if(intent.getAction().equals(CommonStatic.ACTION_READED_ONE_MSG)){
					// The read broadcast names the conversation read by its talkWithId: each stored
					// message of that conversation is reported read.
					String talkWithId = intent.getStringExtra("talkWithId");
					for (MessageModel read : MessageOperateApi.getMessageDifferentTalkWidthId()) {
						// Messages from other conversations are skipped. The service is started
						// once per matching msgId.
						if (!talkWithId.equals(read.getTalkWithId())) continue;
						Intent intent2 = new Intent("com.prinono.jmt.action.APNS_READED_ONE_MSG_SERVICE");
						intent2.putExtra("msgId", read.getMsgId());
						intent2.setPackage(AppGlobal.packageName);
						context.startService(intent2);
					}
				}else if(intent.getAction().equals("com.prinono.jmt.action.CLEAR_NOTIFICATION")){
					processor.cancelNotification();
				}else if(intent.getAction().equals(CommonStatic.ACTION_START_RECEIVE_OFF_LINE_MSG)){
					// This only switches offline mode on. The held message is flushed when
					// setRecievingOffLineMsg(false) is called.
					processor.setRecievingOffLineMsg(true);
				}
			}
		}
	}
}
