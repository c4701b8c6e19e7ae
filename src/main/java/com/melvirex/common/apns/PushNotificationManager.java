/*
 * Turns an incoming MessageModel into a system or heads-up notification. pushNotification first
 * builds a title and summary from the unread counts, vibrates, then reads isFloat and notifyStyle
 * from the message's JSON content to pick the heads-up or the standard path. Both paths load the
 * optional "logo" image and do all remaining work in the image callback: they read the display
 * flags, build the notification, post it under the message's getMarkNotification() id, and
 * rebroadcast messages that carry "transmissionContent". The cancel methods remove posted
 * notifications by that same id or all at once.
 */
package com.melvirex.common.apns;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.quaviro.util.ACache;
import com.melvirex.common.base.AppGlobal;
import com.melvirex.common.dao.MessageOperateApi;
import com.melvirex.common.headsup.HeadsUp;
import com.melvirex.common.headsup.HeadsUpManager;
import com.melvirex.common.model.MessageModel;
import com.melvirex.common.util.DataUtil;
import com.melvirex.common.util.ImageLoadUtil;
import com.melvirex.sdk.message.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationManager {
	private static final String TAG = "PushNotificationManager";
	/**
	 * Assigned at the start of every pushNotification call and read by getContent, so getContent
	 * relies on pushNotification having set it first.
	 */
	private Context mContext;

	private int NTF_ID = 100001;

	private MediaPlayer mMediaPlayer = null;
	private Vibrator vibrator = null;
	
	/**
	 * ACache key; any non-empty string cached under it makes pushNotification prefix the summary
	 * text with the "someone @ me" marker.
	 */
	private static final String MSG_AT_FOR_NOTIFY_KEY = "MSG_AT_FOR_NOTIFY_KEY";

	// 设置新消息通知栏
	public void pushNotification(Context context, final MessageModel receiveMsg ) {
		mContext = context;
		String tickerText = DataUtil.getTickerText(receiveMsg);
		String[] title_text = getContent(receiveMsg);

		if (title_text == null) {
			return;
		}
		String json = ACache.get(context).getAsString(MSG_AT_FOR_NOTIFY_KEY);
		if(!TextUtils.isEmpty(json)){
			title_text[1] = "[有人@我]"+title_text[1];
		}
		 String title = title_text[0], text = title_text[1]; // 获取显示在通知栏的消息

		// Always false here, so vibrateAndSound always vibrates.
		boolean myNoDisturbing = false;
		
			// Vibration runs before the JSON is parsed, so a message whose content lacks isFloat
			// or notifyStyle still vibrates but posts no notification, because the exception below
			// skips both show paths.
			vibrateAndSound(context, myNoDisturbing);
		try {
			JSONObject jsonObject = new JSONObject(receiveMsg.getContent());
			// getInt throws JSONException when the key is missing or not numeric.
			int isFloat = jsonObject.getInt("isFloat");
			int notifyStyle = jsonObject.getInt("notifyStyle");

			// Only isFloat == 1 selects the heads-up path; every other value uses the standard
			// NotificationManager path.
			if(isFloat == 1){
				showHeadsUpNotification(context,myNoDisturbing,notifyStyle, tickerText, title, receiveMsg);
			}else{
				showNotification(context,myNoDisturbing,notifyStyle, tickerText, title, receiveMsg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	public boolean isPlaying() {
		return mMediaPlayer != null && mMediaPlayer.isPlaying();
	}
	
	/**
	 * Removes every notification this app has posted; a null context is ignored and failures are
	 * only printed.
	 */
	public void cancelNotification( Context context ) {
		if( context != null ) {
            try {
                NotificationManager ntfMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
                
                ntfMgr.cancelAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * mark is the id passed to notify, i.e. the message's getMarkNotification(); the heads-up
	 * manager is also closed so a floating view for it goes away.
	 */
	public void cancelNotification( Context context, int mark ) {
		if( context != null ) {
            try {
                NotificationManager ntfMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
                
                ntfMgr.cancel(mark);
                HeadsUpManager manage = HeadsUpManager.getInstant(context);
                manage.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

	/**
	 * unreadInfo[0] is the number of senders with unread messages and unreadInfo[1] the unread
	 * message count. For example 3 senders and 7 messages gives "3个联系人发来7条信息。"; 1 sender and 4
	 * messages gives the sender name plus "发来4条信息。"; 1 sender and 1 message uses the ticker text.
	 * With no unread sender both strings stay empty.
	 */
	private String[] getContent( MessageModel msg ) {
		String[] ret = {"", ""};
        int[] unreadInfo = MessageOperateApi.getUnreadInfo();
        int unReadPersonNum = unreadInfo[0];
		int unReadNum = unreadInfo[1];
		if (unReadPersonNum > 1) {
			ret = new String[] {mContext.getResources().getString(R.string.app_name), unReadPersonNum + "个联系人发来" + unReadNum + "条信息。" };
		} else if (unReadPersonNum == 1) {
			if (unReadNum > 1) {
				ret = new String[] {mContext.getResources().getString(R.string.app_name), msg.getTalkWithName() + "发来" + unReadNum + "条信息。" };
			} else {
				ret = new String[] {mContext.getResources().getString(R.string.app_name), DataUtil.getTickerText(msg) };
			}
		}
		return ret;
	}

	/**
	 * Pattern values alternate off/on durations in milliseconds (wait 100, buzz 200, wait 100,
	 * buzz 300); repeat index -1 plays it once.
	 */
	private void vibrateAndSound(Context context, boolean isNoDisturbing) {
		try {
			if (vibrator == null) {
				vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			}
			if (!isNoDisturbing) {
				 long[] pattern = { 100, 200, 100, 300 }; // OFF/ON/OFF/ON...
				 vibrator.vibrate(pattern, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showHeadsUpNotification(final Context context,final boolean isNoDisturbing,final int notifyStyle,final String tickerText,final String contentTitle,final MessageModel receiveMsg) {
		JSONObject object = null;
		try {
			object = new JSONObject(receiveMsg.getContent());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String s = null;
		// A missing logo becomes "", which is handed to the image loader; the callback below
		// handles a null bitmap by falling back to the launcher icon.
		if(null == DataUtil.getContentValue(object,"logo")){
			s = "";
		}else{
			s = DataUtil.getContentValue(object,"logo");
		}
		// Everything after this point runs only when the loader invokes getBitmap, so the
		// notification appears after the image load completes.
		ImageLoadUtil.getInstance().loadImage(s,new ImageLoadUtil.ImageCallBack() {
			@Override
			public void getBitmap(Bitmap bitmap) {
				String notificationTitle = "";
				String notificationContent = "";
				int isRing = 0;
				int isVibrate = 0;
				int isClearable = 0;
				int transmissionType = 2;
				try {
					JSONObject object = new JSONObject(receiveMsg.getContent());
					notificationTitle = DataUtil.getContentValue(object,"title");
					notificationContent = DataUtil.getContentValue(object,"text");
					// The ints are read in this order and the first missing key stops the rest,
					// which keep their defaults; e.g. missing isVibrate leaves isClearable 0 (not
					// clearable) and transmissionType 2 (no full-screen intent).
					isRing = object.getInt("isRing");
					isVibrate = object.getInt("isVibrate");
					isClearable = object.getInt("isClearable");
					transmissionType = object.getInt("transmissionType");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				RemoteViews contentViews = null;
				// On this path only notifyStyle 1 builds the custom resident layout; other
				// non-zero styles get neither the layout nor a large icon.
				if(notifyStyle == 1){
					contentViews = new RemoteViews(AppGlobal.packageName, R.layout.layout_notification_resident);
					if(bitmap != null){
						contentViews.setImageViewBitmap(R.id.notification_icon,bitmap);
					}else{
						contentViews.setImageViewResource(R.id.notification_icon,R.drawable.jmt_launcher);
					}

					contentViews.setTextViewText(R.id.title,notificationTitle);

					contentViews.setTextViewText(R.id.describe,notificationContent);
				}

				Intent intent = new Intent(context,NotificationClickReceiver.class);
				intent.setAction("com.melvirex.sled.android.notification.click");
				intent.setPackage(AppGlobal.packageName);
				intent.putExtra("message.model.key", receiveMsg);
				// The notification's id as request code: each notification keeps its own message.
				PendingIntent pendingIntent  = PendingIntent.getBroadcast(context.getApplicationContext(),receiveMsg.getMarkNotification(),intent,PendingIntent.FLAG_UPDATE_CURRENT);
				HeadsUpManager manage = HeadsUpManager.getInstant(context);

				HeadsUp.Builder headUpBuilder = new HeadsUp.Builder(context);
				Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				headUpBuilder.setContentTitle(notificationTitle)
						.setSmallIcon(R.drawable.jmt_launcher)
						.setContentIntent(pendingIntent)
						.setTicker(tickerText)
						.setContentText(notificationContent);
				// transmissionType 1 makes the tap intent also the full-screen intent; any other
				// value clears it.
				if(transmissionType == 1){
					headUpBuilder.setFullScreenIntent(pendingIntent,true);
				}else {
					headUpBuilder.setFullScreenIntent(null,true);
				}
				// Style 0 with a loaded bitmap shows it as the large icon; otherwise the custom
				// layout is used when one was built.
				if(notifyStyle == 0 && bitmap != null){
					headUpBuilder.setLargeIcon(bitmap);
				}else if(contentViews != null){
					headUpBuilder.setContent(contentViews);
				}
				if(isRing == 1){
					headUpBuilder.setSound(alarmSound);
				}
				if(isVibrate == 1){
					headUpBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
				}
				HeadsUp headsUp = headUpBuilder.buildHeadUp();
				// isClearable 0 pins the notification against clear-all; any other value lets a
				// tap dismiss it.
				if(isClearable == 0){
					headsUp.getNotification().flags |= Notification.FLAG_NO_CLEAR;
				}else{
					headsUp.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
				}
				headsUp.setActivateStatusBar(true);
				// Posting under the mark id lets a later message with the same id replace it and
				// lets cancelNotification(context, mark) remove it.
				manage.notify(receiveMsg.getMarkNotification(), headsUp);

				// forward messages carrying transmission content as a pass-through broadcast
				try {
					JSONObject object = new JSONObject(receiveMsg.getContent());
					// The rebroadcast action matches SDKPushMessageReceiver's
					// PUSH_MESSAGE_OTHER_ACTION, so the message reaches onPassThroughMessage in
					// this app's package.
					if(object.has("transmissionContent")){
						Intent intent3 = new Intent();
						intent3.setAction("com.melvirex.sled.android.pushservice.other.action.MESSAGE");
						intent3.setPackage(AppGlobal.packageName);
						intent3.putExtra("message.model.key", receiveMsg);
						if(Build.VERSION.SDK_INT >= 12){
							// Lets the broadcast reach receivers of an app that is in the stopped
							// state.
							intent3.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						}
						context.sendBroadcast(intent3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});


	}


	/**
	 * Same effect as cancelNotification(Context) but without the null check or exception handling.
	 */
	public void clearAllNotification(Context context) {
		android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	/**
	 * Same inputs and callback flow as showHeadsUpNotification, but posts through
	 * NotificationManager and uses contentTitle (from getContent) as the title instead of the JSON
	 * "title".
	 */
	private void showNotification(final Context context,final boolean isNoDisturbing,final int notifyStyle,final String tickerText,final String contentTitle,final MessageModel receiveMsg) {
		JSONObject object = null;
		try {
			object = new JSONObject(receiveMsg.getContent());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String s = null;
		if(null == DataUtil.getContentValue(object,"logo")){
			s = "";
		}else{
			s = DataUtil.getContentValue(object,"logo");
		}
		ImageLoadUtil.getInstance().loadImage(s,new ImageLoadUtil.ImageCallBack() {

			@Override
			public void getBitmap(Bitmap bitmap) {
				String notificationTitle = "";
				String notificationContent = "";
				int isRing = 0;
				int isVibrate = 0;
				int isClearable = 0;
				int transmissionType = 2;
				try {
					JSONObject object = new JSONObject(receiveMsg.getContent());
					notificationTitle = DataUtil.getContentValue(object,"title");
					notificationContent = DataUtil.getContentValue(object,"text");
					isRing = object.getInt("isRing");
					isVibrate = object.getInt("isVibrate");
					isClearable = object.getInt("isClearable");
					transmissionType = object.getInt("transmissionType");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				RemoteViews contentViews = null;
				// Unlike the heads-up path, every non-zero notifyStyle gets the custom layout
				// here.
				if(notifyStyle != 0){
					contentViews = new RemoteViews(AppGlobal.packageName, R.layout.layout_notification_resident);
					if(bitmap != null){
						contentViews.setImageViewBitmap(R.id.notification_icon,bitmap);
					}else{
						contentViews.setImageViewResource(R.id.notification_icon,R.drawable.jmt_launcher);
					}

					contentViews.setTextViewText(R.id.title,notificationTitle);

					contentViews.setTextViewText(R.id.describe,notificationContent);
				}

				Intent intent = new Intent(context,NotificationClickReceiver.class);
				intent.setAction("com.melvirex.sled.android.notification.click");
				intent.setPackage(AppGlobal.packageName);
				intent.putExtra("message.model.key", receiveMsg);
				PendingIntent pendingIntent  = PendingIntent.getBroadcast(context,receiveMsg.getMarkNotification(),intent,PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.jmt_launcher)

						.setContentTitle(contentTitle)
						.setContentText(notificationContent)
						.setWhen(System.currentTimeMillis())
						.setTicker(tickerText);
				if(transmissionType == 1){
					mBuilder.setFullScreenIntent(pendingIntent,true);
				}else {
					mBuilder.setFullScreenIntent(null,false);
				}
				// Auto-cancel is set for every message, so even a non-clearable one is dismissed
				// when tapped.
				mBuilder.setAutoCancel(true);
				mBuilder.setContentIntent(pendingIntent);
				if(notifyStyle == 0 && bitmap != null){
					mBuilder.setLargeIcon(bitmap);
				}else if(contentViews != null){
					mBuilder.setContent(contentViews);
				}
				Log.i("vvvvvv","isRing--"+isRing+"isVibrate--"+isVibrate+"isClearable--"+isClearable);
				// Builds the defaults bitmask; isRing 1 and isVibrate 1 give DEFAULT_SOUND |
				// DEFAULT_VIBRATE = 1 | 2 = 3, and 0 leaves only the sound and vibration set
				// elsewhere.
				int defaults = 0;
				if(isRing == 1){
					defaults |= Notification.DEFAULT_SOUND;
				}
				if( isVibrate == 1){
					defaults |= Notification.DEFAULT_VIBRATE;
				}
				mBuilder.setDefaults(defaults);
				if(isClearable != 0){

					mBuilder.setAutoCancel(true);

				}
				Notification notification = mBuilder.build();
				// FLAG_NO_CLEAR is added after build so it survives; it blocks clear-all and swipe
				// while the auto-cancel above still allows tap dismissal.
				if(isClearable == 0){
					notification.flags |= Notification.FLAG_NO_CLEAR;
				}
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// mId allows you to update the notification later on.
				mNotificationManager.notify(receiveMsg.getMarkNotification(), notification);
				// forward messages carrying transmission content as a pass-through broadcast
				try {
					JSONObject object = new JSONObject(receiveMsg.getContent());
					if(object.has("transmissionContent")){
						Intent intent3 = new Intent();
						intent3.setAction("com.melvirex.sled.android.pushservice.other.action.MESSAGE");
						intent3.setPackage(AppGlobal.packageName);
						intent3.putExtra("message.model.key", receiveMsg);
						if(Build.VERSION.SDK_INT >= 12){
							intent3.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						}
						context.sendBroadcast(intent3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
}
