/*
 * Posts a status-bar notification for the Cordova "notify" action, built from positional
 * arguments: title [0], text [1], auto-remove flag [2], delay in ms [3], and a click action with
 * its JSON parameters [4] and [5]. Tapping the notification reopens the hosting activity with
 * those two values as extras. Each call picks a new id and stores it with the manager in fields
 * that delNotification reads later, so delNotification needs an earlier addNotification.
 */
package com.quaviro.touch.plugins;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import bingo.touch.core.R;

import com.quaviro.touch.BTPlugin;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制系统状态栏，增加和删除notification
 *
 */
public class NotificationPlugin extends BTPlugin {
	long disappearTime = 0;
	NotificationManager nm = null;
    int NOTIFICATION_ID;
    Context cx;
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// The activity is captured on every call before dispatch, because addNotification builds
		// its Intent and Builder from this field.
		cx = cordova.getActivity();
		if (action.equals("notify")) {
			addNotification(args, callbackContext);
		}
		// Returns true for every action, so unrecognised actions are reported as handled.
		return true;
	}
	/**
	 * 向系统状态栏增加notification
	 * 
	 * @param args
	 * @param callbackContext
	 * @throws JSONException
	 */
	@SuppressWarnings({ "deprecation", "rawtypes" })
	public void addNotification(JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		// Random id in 0..9999. It is also the PendingIntent request code, so different ids keep
		// each notification's click extras apart under FLAG_UPDATE_CURRENT.
		NOTIFICATION_ID= (int) (Math.random()*10000);//给每个通知一个id		
        try { 
			nm = (NotificationManager) cordova.getActivity().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    	
			PendingIntent pIntent;
			Intent intent=new Intent(cx,cordova.getActivity().getClass());
			String clickAction = args.getString(4);
			intent.putExtra("clickAction", clickAction);
			JSONObject clickActionParamsObject = args.getJSONObject(5);
			String clickActionParams=clickActionParamsObject.toString();
			intent.putExtra("clickActionParams", clickActionParams);
			pIntent= PendingIntent.getActivity(cx, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Notification notify ;
			
			int sdkVersion = Build.VERSION.SDK_INT;
            Notification.Builder builder =  new Notification.Builder(cx)
                .setAutoCancel(true)
                .setTicker(args.getString(0))
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(args.getString(0))
                .setContentText(args.getString(1))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pIntent);
            notify = builder.build();
            nm.notify(NOTIFICATION_ID, notify);
		
			if (args.getBoolean(2)) {
				// cancelId freezes this call's id, because the next call overwrites
				// NOTIFICATION_ID before the delayed cancel runs.
				final int cancelId = NOTIFICATION_ID;
				disappearTime = args.getLong(3);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						nm.cancel(cancelId);
					}
				}, disappearTime);
			}

		} catch (JSONException e) {
			// JSON errors, such as a missing index or a wrong type, are only printed and no
			// callback result is sent.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除notification
	 * 
	 */
	public void delNotification() {
		// Cancels only the most recently posted id. nm stays null until addNotification has run.
		nm.cancel(NOTIFICATION_ID);
	}
	
}
