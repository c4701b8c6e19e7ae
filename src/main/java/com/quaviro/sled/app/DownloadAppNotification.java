/*
 * Builds a download notification on a custom RemoteViews layout that shows app name, icon,
 * progress bar and percent text. The constructor fills in the BaseNotification fields and posts
 * the notification at once. The setters only change the RemoteViews, and only setProgress
 * re-posts. Name and icon changes therefore become visible on the next progress update.
 */
package com.quaviro.sled.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.quaviro.empty.listener.EmptyImageLoadingListener;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.BaseNotification;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DownloadAppNotification extends BaseNotification {
	
	protected RemoteViews remoteViews;
	
	@SuppressWarnings("deprecation")
	protected DownloadAppNotification(Context context){
		super(context);

		remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_download_notify);
		icon = R.drawable.app_ic_down;
		
		defaults = Notification.DEFAULT_SOUND;
		defaults |= Notification.DEFAULT_LIGHTS;
		// Alert-once keeps the sound and lights from repeating on every progress re-post.
		flags = Notification.FLAG_ONLY_ALERT_ONCE;
		flags |= Notification.FLAG_AUTO_CANCEL;
		
		contentView = remoteViews;

		contentIntent = PendingIntent.getActivity(context, -1, new Intent(), 0);
		
		notifyTo();
	}
	
	protected void setAppName(String appName) {
		tickerText = appName;
		remoteViews.setTextViewText(R.id.title_view, appName);
	}

	protected void setIcon(String iconUrl) {
		ImageLoader.getInstance().loadImage(iconUrl, new EmptyImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				
				// The bitmap arrives asynchronously and shows only when a later notifyTo re-posts
				// the views.
				remoteViews.setImageViewBitmap(R.id.icon, loadedImage);
			}
		});
	}

	protected void setIcon(int resId) {
		remoteViews.setImageViewResource(R.id.icon, resId);
	}

	protected void setProgress(int progress) {
		try {
			// The maximum is 100, so progress is a percent: 42 fills the bar to 42% and the text
			// reads "42%".
			contentView.setProgressBar(R.id.progressbar_view,100, progress,false);  
			contentView.setTextViewText(R.id.speed_view, progress+"%");  
			notifyTo();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
