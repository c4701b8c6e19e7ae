/*
 * Runs an in-app upgrade. tryShowAlert compares the offered version number with the running one
 * and shows a prompt, and accepting it calls upgrade. upgrade downloads the package on a
 * background thread into the download folder of external storage, shows progress in one fixed-id
 * notification, and launches the package installer when done. All state is static: notification
 * objects are created once, the last two dialogs are kept so a new one can dismiss them, and
 * record acts as a cancel token that cancel bumps and the download loop checks. For a mandatory
 * update the dialogs cannot be dismissed, and the end of a download brings the prompt back.
 */
package com.quaviro.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.RequestContext;
import com.quaviro.http.ResponseContext;
import com.quaviro.sdk.R;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.view.AppDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 负责客户端升级
 */
public class AppUpgradeManager {
	protected static NotificationManager nm;
	protected static Notification notification;
	protected static RemoteViews views;
	/**
	 * A fixed id, so every progress update replaces the same notification and cancel removes it.
	 */
	protected static int NOTIFICATION_ID = 9968;//给每个通知一个id	
	/**
	 * Cancel generation. Each cancel increments it, and a download thread stops once the value
	 * differs from the one it captured at start.
	 */
	protected static int  record = 0;
	protected static AppDialog lastUpgradeAlertDialog;
	protected static AppDialog lastUpgradingAlertDialog;
	
	protected static void initNotification(){
		// Runs only once per process. Later upgrades reuse the same RemoteViews and Notification
		// and update them in place.
		if(nm==null){
			nm = (NotificationManager) BingoApplication.getInstance().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			views = new RemoteViews(BingoApplication.getInstance().getPackageName(),R.layout.update);
		
			PendingIntent pendingintent = PendingIntent.getActivity(BingoApplication.getInstance(), 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);

		
			Notification.Builder builder =  new Notification.Builder(BingoApplication.getInstance())
												.setAutoCancel(true)
												.setTicker(BingoApplication.getInstance().getString(R.string._app_name)+"更新")
												.setContent(views)
												.setContentIntent(pendingintent)
												.setSmallIcon(android.R.drawable.stat_sys_download)
												.setWhen(System.currentTimeMillis())
												.setDefaults(Notification.DEFAULT_LIGHTS)
												.setOngoing(true);
			notification =builder.getNotification();
		}
	}
	
	public static void check(){
		
	}

	public static void tryShowAlert(final AppUpdateInfo upgradeInfo){
		// Shows the prompt only for a strictly newer version. With versionCode 12, an offer of 12
		// or lower is ignored and 13 is shown.
		if(upgradeInfo!=null && upgradeInfo.getVersionNum()>AppGlobal.versionCode)
			showAlert(upgradeInfo);
	}
	
	/** 正在更新提示框 */
	protected static void showUpgradingAlert(final AppUpdateInfo upgradeInfo){
		AppDialog.Builder builder = new AppDialog.Builder(BingoApplication.currentActivity)
			.setClickListener(new AppDialog.OnClickListener(){
				public void onOkClick(String input) {
					// Bumps record so a running download stops at its next read, then shows the
					// update prompt again.
					cancel();
					showAlert(upgradeInfo);//返回到更新提示
				}
				public void onCancelClick() {
					//退出
					BingoApplication.getInstance().exit();
				}
				@Override
				public void onDismiss() {}})
			.setOk("取消更新")
			.setCancel("关闭应用")			
			.setCancelable(false)			
			.setTitle("提示")
			.setMsg("正在更新...");
		// Dismissing first keeps only one upgrade dialog on screen at a time.
		hideAlertDialog();//移除上次弹出的提示框
		lastUpgradingAlertDialog = builder.create();
		lastUpgradingAlertDialog.show();
	}	

	/** 是否需要强制更新 */
	private static boolean isNeedUpdate(AppUpdateInfo upgradeInfo) {
		// Only the exact string "1" marks a mandatory update. getMustUpdate must not return null
		// here.
		if(upgradeInfo.getMustUpdate().equals("1")){
			return true;
		}else{
			return false;
		}
	}
	
	/** 更新提示框 */
	public static void showAlert(final AppUpdateInfo upgradeInfo){
		// Without a current activity nothing is shown, and the offer is not kept for later.
		if (BingoApplication.currentActivity != null) { // 能够显示在当前的activity上才更新，否则取消该次更新
			
			AppDialog.Builder builder = new AppDialog.Builder(BingoApplication.currentActivity)
			.setTitle("检测到新版本")
			.setMsg(upgradeInfo.getUpdateContent());
			if(isNeedUpdate(upgradeInfo)){//如果必须强制更新
				builder.setOk("立即更新")
				.setCancel("关闭应用")
				.setCancelable(false)
				.setClickListener(new AppDialog.OnClickListener(){
					public void onOkClick(String input) {
						// Shows the non-cancelable progress dialog before the download starts, and
						// saves the accepted version number under "APPUPDATE".
						showUpgradingAlert(upgradeInfo);
						upgrade(upgradeInfo);		
						SharedPrefManager.getInstance(BingoApplication.getInstance()).
						saveDataVersionByKey("APPUPDATE", upgradeInfo.getVersionNum()); //保存更新对应的版本号
					}public void onCancelClick() {
						//退出
						BingoApplication.getInstance().exit();
					}@Override
					public void onDismiss() {}});
			}else{
				builder.setOk("立即更新")
				.setCancel("稍后提醒")
				.setCancelable(true)
				.setClickListener(new AppDialog.OnClickListener(){
					@Override
					public void onOkClick(String input) {
						upgrade(upgradeInfo);
					}
					@Override
					public void onCancelClick() {
					}
					@Override
					public void onDismiss() {}});
			}
			final AppDialog.Builder innerBuilder = builder;
			// Dialog work is posted to the UI handler because showAlert is also called from the
			// download thread's finally block.
			BingoApplication.uiHandler.post(new Runnable(){@Override
				public void run() {	
					hideAlertDialog();//移除上次弹出的提示框
					lastUpgradeAlertDialog = innerBuilder.create();
					lastUpgradeAlertDialog.show();
			}});
		}
		
	}	
	
	/**
	 * 移除上次弹出的提示框 
	 */
	protected static void hideAlertDialog(){
		// Any failure while dismissing is printed and ignored, so a new dialog can still be shown.
		try{
			if(lastUpgradeAlertDialog!=null && lastUpgradeAlertDialog.isShowing())
				lastUpgradeAlertDialog.dismiss();
			if(lastUpgradingAlertDialog!=null && lastUpgradingAlertDialog.isShowing())
				lastUpgradingAlertDialog.dismiss();
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	/**
	 * 从服务器下载新版本的apk
	 * @param upgradeInfo
	 */
	protected static void upgrade(final AppUpdateInfo upgradeInfo){
		// Stops any download already running, then resets the shared notification to 0% before the
		// new thread starts.
		cancel();
		initNotification();
		views.setTextViewText(R.id.update_id_tvProcess, "开始下载");
		views.setProgressBar(R.id.update_id_pbDownload,100,0,false);
		notification.contentView = views;
		nm.notify(NOTIFICATION_ID,notification);
		final String downloadUrl = upgradeInfo.getDownloadUrl();
		new Thread(){
			// Captures the generation at thread start. A later cancel(), from a dialog or another
			// upgrade, makes it stale.
			int curRecord = record;
			int download_precent = 0;

			public void run() {
				try {
					RequestContext requestContext = new RequestContext();
					requestContext.setType(HttpRequest.HttpType.GET);
					requestContext.setUrl(downloadUrl);
					
					HttpRequest request = new HttpRequest();
					ResponseContext responseContext = request.request(requestContext);
			
					int code = responseContext.getStatusCode();
					// Any 2xx status counts as success. Other statuses throw with the response
					// text and reach the catch, which shows a failure toast.
					if(code>=200 && code<300){
						InputStream  is =  responseContext.getData();
						long length = responseContext.getContentLength();;
					    if(is != null){						
							File rootFile = new File(Environment.getExternalStorageDirectory(),"/download");
							if(!rootFile.exists() && !rootFile.isDirectory()){//判断文件夹不存在,创建
								rootFile.mkdir();
							}
							// The file name is everything after the last slash of the URL, e.g.
							// .../files/app-2.apk becomes download/app-2.apk. An existing file
							// with that name is replaced.
							File tempFile = new File(Environment.getExternalStorageDirectory(),"/download/"+downloadUrl.substring(downloadUrl.lastIndexOf("/")+1));
							if(tempFile.exists()){//如果文件空间已经存在存在,删除
								tempFile.delete();
							}
						    tempFile.createNewFile();							    
						    //下载文件到存储空间
						    BufferedInputStream bis = new BufferedInputStream(is);
						    FileOutputStream fos = new FileOutputStream(tempFile);
						    BufferedOutputStream bos = new BufferedOutputStream(fos);
						    byte[] arr = new byte[1024];
						    int cnt = -1;
						    long writeCnt = 0;
						    while((cnt=bis.read(arr))!=-1){
						    	bos.write(arr, 0 ,cnt);
						    	// Checked after each buffer of up to 1 KB is written, so a cancel
						    	// stops the copy within one read. The partial file stays on disk.
						    	if(curRecord!=record)
						    		break;
						    	writeCnt+=cnt;
						    	// Percent of the reported content length, e.g. 51200 of 1024000
						    	// bytes gives 5.
						    	int precent = (int)(writeCnt/(double)length*100);
						    	//下载进度每增长5%更新一次通知
						    	if(precent-download_precent>=5){
						    		// Reached only when progress has grown by at least 5 points
						    		// since the last update, which limits notification posts to
						    		// about twenty per download.
						    		download_precent=precent;
						    		BingoApplication.uiHandler.post(new Runnable(){@Override
										public void run() {
						    			    views.setTextViewText(R.id.update_id_tvProcess, "已下载"+download_precent+"%");
						    			    views.setProgressBar(R.id.update_id_pbDownload,100,download_precent,false);
											notification.contentView = views;
											nm.notify(NOTIFICATION_ID,notification);
						    		}});
						    	}
						    }
						    bos.flush();
						    bos.close();
						    fos.flush();
						    fos.close();
						    is.close();
						    bis.close();
						    
						    // Installs only when no cancel happened during the download.
						    if(curRecord==record){
							    nm.cancel(NOTIFICATION_ID);
							    instanll(tempFile);
						    }
					   }
					}else{
						String error = responseContext.getResponseText();
						throw new Exception(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
					BingoApplication.getInstance().postToast("下载更新文件失败", Toast.LENGTH_LONG);					
				} finally{
					// Always bumps record and clears the notification, even after success. For a
					// mandatory update it shows the prompt again, so it stays on screen.
					cancel();
					if(isNeedUpdate(upgradeInfo)){//必须更新时，重新显示更新提示，保证用户必须更新
						showAlert(upgradeInfo);
					}
				}
			};
		}.start();
	}
	
	/**
	 * 安装
	 * @param file
	 */
	protected static void instanll(File file){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the installer is started from the application context, not
		// from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		BingoApplication.getInstance().startActivity(intent);
	}
	
	/**
	 * 取消更新
	 */
	protected static void cancel(){
		// Does nothing before initNotification has run, so record only changes once a download has
		// been set up.
		if(nm!=null){
			record++;
			nm.cancel(NOTIFICATION_ID);
		}
	}
}
