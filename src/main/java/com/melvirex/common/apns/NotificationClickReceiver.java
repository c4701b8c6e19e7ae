/*
 * Relays a notification click: when the action matches, it copies the MessageModel extra into a
 * new broadcast with the push-service MESSAGE action.
 */
package com.melvirex.common.apns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvirex.common.base.AppGlobal;
import com.melvirex.common.model.MessageModel;

/**
 * 通知条目被点击
 * 
 */
public class NotificationClickReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.melvirex.sled.android.notification.click")) {
			MessageModel receiveMsg = (MessageModel)intent.getParcelableExtra("message.model.key");	
			intent.getStringExtra("contentTitle");
			
			Intent i = new Intent();
			i.setAction("com.melvirex.sled.android.pushservice.action.MESSAGE");	
			// setPackage limits the relayed broadcast to the app's own package,
			// AppGlobal.packageName.
			i.setPackage(AppGlobal.packageName);
			// 添加推送的数据
			i.putExtra("message.model.key", receiveMsg);
			context.sendBroadcast(i);
		}
		
	}

	
}
