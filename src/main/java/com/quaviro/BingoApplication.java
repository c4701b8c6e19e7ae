/*
 * Application subclass that, at startup, loads the saved theme color, initializes AppGlobal,
 * creates a main-thread Handler and configures the image loader with a disk cache under
 * AppGlobal.imagesDir. It also provides a database-upgrade listener and an exit path that
 * broadcasts APP_EXIT_ACTION and finishes tracked activities. Helpers toast from any thread and
 * show one shared progress dialog.
 */
package com.quaviro;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import bingo.jmt.webview.X5Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.DatabaseHelper;
import com.quaviro.activity.ActivityManager;
import com.quaviro.db.compat.SQLiteDatabaseCompat;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.view.AppWaitDialog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.extension.BGImageDecoder;
import com.nostra13.universalimageloader.extension.BGImageDownloader;

import java.io.File;

/**
 * 抽象弦平台使用的Android应用
 */
public class BingoApplication extends X5Application {
	/**
	 * APP 退出动作
	 * */
	public static final String APP_EXIT_ACTION = "APP_EXIT_ACTION";


	/**
	 * 皮肤主色调
	 */
	public static String colorValue ;

	/**
	 * 当前APP正在使用的Activity
	 * */
	public static Activity currentActivity;


	/**
	 * Created in onCreate on the main thread, so runnables posted to it run there. It is null
	 * until onCreate has run.
	 */
	public static Handler uiHandler;// 用于在主线程中执行任务
	protected static BingoApplication instance;

	/**
	 * 数据库升级监听
	 */
	public static ActiveAndroid.OnActiveAndroidListener activeAndroidListener = new ActiveAndroid.OnActiveAndroidListener() {
		@Override
		public void onDbHelperConstruction(DatabaseHelper helper) {

		}

		@Override
		public void onUpgrade(SQLiteDatabaseCompat db, int oldVersion,
							  int newVersion) {

			// Every step from oldVersion up runs in turn, so a version-1 database gets all of them.
			// A new schema version needs its own step added at the end.
			if (oldVersion < 2) {
				db.execSQL("alter table App add column appType int");
				db.execSQL("alter table AppCach add column appType int");
			}
			if (oldVersion < 3) {
				db.execSQL("alter table AffairsProfileModel add column dataStr text");
			}
			if (oldVersion < 4) {
				db.execSQL("alter table CardItem add column userId text");
				db.execSQL("alter table CardType add column userId text");
			}
			if (oldVersion < 5) {
				// The SQL string fields are set when the anonymous listener is constructed, so
				// they are ready before any onUpgrade call. Because they use "create table if not
				// exists", running them again is harmless.
				db.execSQL(sHeadLines);
				db.execSQL(sHeadLinesImg);
			}
			if (oldVersion < 6) {
				db.execSQL(sHeadlinesVideo);
				db.execSQL("alter table AppCategoryCach add column categoryType int");
			}
		}
		String sHeadLines = "create table if not exists Headlines("
				+ "id text,"
				+ "siteName text,"
				+ "channelName text,"
				+ "channelType text,"
				+ "lwContentId text,"
				+ "articleTitle text,"
				+ "articleContent text,"
				+ "publishDept text,"
				+ "publishDate text,"
				+ "visiteNum text,"
				+ "haveImg text,"
				+ "haveMove text,"
				+ "createDate text,"
				+ "src text,"
				+ "imgList text,"
				+ "moveList text,"
				+ "artType int)";
		String sHeadLinesImg = "create table if not exists HeadlinesImg("
				+ "id text,"
				+ "refId text,"
				+ "sortIndex text,"
				+ "title text,"
				+ "url text,"
				+ "width int,"
				+ "high int,"
				+ "createDate text,"
				+ "actId text)";

		String sHeadlinesVideo="create table if not exists HeadlinesVideo("
				+ "id text,"
				+ "refId text,"
				+ "sortIndex text,"
				+ "title text,"
				+ "url text,"
				+ "width int,"
				+ "high int,"
				+ "createDate text,"
				+ "actId text)";
	};



	public static BingoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// The order matters: initGlobal must come before initImageLoader, because the disk cache
		// directory is AppGlobal.imagesDir. super.onCreate runs only after these globals are
		// ready.
		colorValue  = SharedPrefManager.getInstance(this).getThemColor();
		instance = this;
		AppGlobal.initGlobal(this);
		uiHandler = new Handler();
		initImageLoader(this);
		super.onCreate();
	}

	public static ImageLoaderConfiguration imageLoaderConfiguration;
	public static MemoryCache imageCache;

	public static void initImageLoader(Context context) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();


		// The disk cache names files by an MD5 of the image key. LIFO loads the most recently
		// requested image first, and denyCacheImageMultipleSizesInMemory keeps one decoded size
		// per image in memory.
		imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(options)
				.diskCache(new UnlimitedDiskCache(new File(AppGlobal.imagesDir), null,
								new Md5FileNameGenerator()))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache( imageCache = DefaultConfigurationFactory.createMemoryCache(context, 0) )
				.imageDecoder( new BGImageDecoder() )
				.imageDownloader(new BGImageDownloader(context))
				.build();

		ImageLoader.getInstance().init(imageLoaderConfiguration);
	}

	/**
	 * 应用程序退出
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		ActiveAndroid.dispose();
	}
	
	public void exit(){
		// Exit order: cancel all notifications, broadcast the exit action so receivers can react,
		// finish every tracked activity, clear the list, then end the process.
		Intent intent = new Intent(APP_EXIT_ACTION);
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		sendBroadcast(intent);
		for (Activity at : ActivityManager.getActivities()) {
			at.finish();
		}
		ActivityManager.clear();
		// System.exit runs on a separate thread after a 10 ms sleep, so exit() returns to its
		// caller first. An interrupt only cuts the wait short.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.exit(0);
			}
		}).start();
	}


	
	/**
	 * 返回到Android系统主菜单
	 */
	public void backHome(){
		Intent home = new Intent(Intent.ACTION_MAIN);  
        // NEW_TASK is required because the activity is started from the Application context rather
        // than from an activity.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        home.addCategory(Intent.CATEGORY_HOME);  
        startActivity(home);  
	}
	
	
	/**
	 * 在任意线程中通过弹出一个吐丝的方式提示用户
	 * 
	 * @param text
	 * @param duration
	 */
	public void postToast(final String text, final int duration) {
		// On the main thread the toast shows at once. From other threads it is posted to
		// uiHandler, which needs onCreate to have run.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(this, text, duration).show();
		} else {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(BingoApplication.getInstance(), text,
							duration).show();
				}
			});
		}
	}
	/**
	 * One dialog is shared across the app, paired with the activity it was built for.
	 */
	private AppWaitDialog m_ProgressDialog;
	private Activity m_ProgressDialogActivity;
	
	/**
	 * One dialog is built per activity and reused while the same activity asks again. If it is
	 * already showing, the message is not updated. On an exception it returns whatever is held,
	 * possibly null.
	 */
	public AppWaitDialog showProgressDialog(Activity activity, int p_MessageResID) {
		try {
			if (m_ProgressDialog == null || m_ProgressDialogActivity != activity) {
				m_ProgressDialogActivity = activity;
				m_ProgressDialog = new AppWaitDialog.Builder(activity)
						.setMsg(this.getString(p_MessageResID))
						.setCancelable(false).create();

				m_ProgressDialog.show();
			}

			// Reached when the dialog for this activity exists but is hidden: the message is
			// refreshed and it is shown again. A newly created dialog is already showing and skips
			// this step.
			if (m_ProgressDialog != null && !m_ProgressDialog.isShowing()) {
				m_ProgressDialog
						.setContent(null, this.getString(p_MessageResID));
				m_ProgressDialog.setCanceledOnTouchOutside(false);
				m_ProgressDialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return m_ProgressDialog;
	}
	
	/**
	 * The reference is kept, so the next showProgressDialog for the same activity reuses this
	 * dialog through the hidden branch.
	 */
	public void dismissProgressDialog(){
		if(m_ProgressDialog != null){
			m_ProgressDialog.dismiss();
		}
	}
}
