/*
 * Receives this package's push broadcasts, extracts the MessageModel carried under
 * "message.model.key", and hands it to one of two abstract callbacks that subclasses implement.
 * The main action routes notification-type messages, with title and text from the JSON content, to
 * onNotificationMessageClick and others to onPassThroughMessage; the secondary action, sent by
 * PushNotificationManager for messages with "transmissionContent", always goes to
 * onPassThroughMessage.
 */
package com.melvirex.common.apns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaviro.reslib.utils.Log;
import com.melvirex.common.model.MessageModel;
import com.melvirex.common.util.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SDKPushMessageReceiver extends BroadcastReceiver {
	public static final String PUSH_MESSAGE_ACTION = "com.melvirex.sled.android.pushservice.action.MESSAGE";
	private static final String PUSH_MESSAGE_OTHER_ACTION = "com.melvirex.sled.android.pushservice.other.action.MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("受到消息--"+action);
		if (PUSH_MESSAGE_ACTION.equals(action)) {
			// Both branches require this extra; a broadcast without it throws on the first method
			// call on msg.
			MessageModel msg = intent.getParcelableExtra("message.model.key");
			String title = "";
			String content = "";
			// The notification id the message was posted under, passed through so subclasses can
			// cancel or match it.
			int messageId = msg.getMarkNotification();

			try {
				JSONObject jsonObject = new JSONObject(msg.getContent());
				title = DataUtil.getContentValue(jsonObject,"title");
				content = DataUtil.getContentValue(jsonObject,"text");
			} catch (JSONException e) {
				// On a parse failure title and content stay "" and dispatch still happens.
				e.printStackTrace();
			}
			int contentType = msg.getContentType();
			String customContentString = msg.getContent();
			// message types 0 and 2 are notification messages, the rest are pass-through
			if(msg.getMsgType() == 2||msg.getMsgType() == 0){
				onNotificationMessageClick(context, contentType, title, content, customContentString, messageId);
			}else{
				onPassThroughMessage(context, contentType, customContentString, messageId);
			}
		}else if(PUSH_MESSAGE_OTHER_ACTION.equals(action)){
			// Sent by PushNotificationManager after posting, so a message can produce both a
			// notification and this pass-through callback.
			MessageModel msg = intent.getParcelableExtra("message.model.key");
			int messageId = msg.getMarkNotification();
			int contentType = msg.getContentType();
			String customContentString = msg.getContent();
			Log.d("内容=="+customContentString);
			onPassThroughMessage(context, contentType, customContentString, messageId);
		}
	}

	public abstract void onNotificationMessageClick( Context context, int contentType, String title, String content, String customContentString,int messageId );
	public abstract void onPassThroughMessage( Context context, int contentType, String customContentString ,int messageId);
}
