/*
 * Shows a start page and then moves on to the main screen. It picks the start-page entry whose
 * time window holds the stored server time, shows its picture in one of two layouts, and sets how
 * long the page stays. On a background thread it reads the user info. If there is no mobile
 * number, it opens the main and registration screens together. Otherwise, on the UI thread, it
 * starts location, requests common data and schedules the jump to the main screen. When no area
 * data is cached, areas are fetched first, and the whole step is retried every 3 s on failure.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.LocationClient;
import com.quaviro.BingoApplication;
import com.quaviro.activity.BaseActivity;
import com.quaviro.sdk.R;
import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.datasource.UserInfoDS;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.BDLocationManager;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.middle.JMTLocationListener;
import com.quaviro.sled.middle.WelcomeMD;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.model.StartPageInfoModel;
import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.thread.AreaThread;
import com.quaviro.sled.thread.ThemeColorThread;
import com.quaviro.sled.util.ScreenUtils;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.util.LogPrint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;

public class WelcomeActivity extends BaseActivity
{
	/**
	 * Milliseconds to stay before leaving. It keeps 2000 unless a chosen start page gives a
	 * positive number of seconds.
	 */
	private int   continueTime = 2000;
	/**
	 * Stays null when no entry's window contains the server time. The click handler and the delay
	 * both check it.
	 */
	private StartPageInfoModel startPageInfoModel = null;
	private LocationClient locationClient;
	private JMTLocationListener locationListener;

	private LinearLayout welcomll,welcombotll;
	private ImageView    welcome;
	
	/**收到启动图**/
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.ah_welcome_bg)
			.showImageOnLoading(R.drawable.ah_welcome_bg)
			.showImageForEmptyUri(R.drawable.ah_welcome_bg)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(com.quaviro.ewtplat.R.layout.welcome_activity);
		// The listener is registered here, before initImportantData. The UI runnables later call
		// start() on the same client.
		locationClient = BDLocationManager.getInstance(this).getLocationClient();
		locationListener = new JMTLocationListener();
		locationClient.registerLocationListener(locationListener);
		initImportantData();
		
		new ThemeColorThread(this).start();
	}

	@Override
	protected void onDestroy()
	{
		// The listener is unregistered even when the client was never started or has stopped.
		if(locationClient != null){
            if(locationClient != null){
                locationClient.unRegisterLocationListener(locationListener);
            }
			if(locationClient.isStarted())
				locationClient.stop();
			locationClient = null;
		}
		super.onDestroy();
	}



	@Override
	protected void initViews()
	{
		welcomll = (LinearLayout) findViewById(com.quaviro.ewtplat.R.id.welcomll);
		welcome = (ImageView) findViewById(com.quaviro.ewtplat.R.id.welcome);
		welcombotll = (LinearLayout) findViewById(com.quaviro.ewtplat.R.id.welcombotll);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// A tap does nothing unless a start page was chosen and it has a click URL. That URL is
		// then opened as an AppModel with framework type 1.
		welcomll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (startPageInfoModel != null && !TextUtils.isEmpty(startPageInfoModel.getClickUrl())) {
					//有事件的情况下跳转相关界面
					AppModel curAppModel = new AppModel();
					curAppModel.setAppUrl(startPageInfoModel.getClickUrl());
					curAppModel.setFrameworkType(1);
					BTExecuter btExecuter = new BTExecuter(curAppModel);
					btExecuter.execute();
				}
			}
		});
	}

	private void initImportantData()
	{
		// Read before the start-page logic. Only whether it is null or empty matters, at the
		// area-fetch branch below.
		List<AreaModel> list = AreaModel.getList();
		/**启动页**/
		List<StartPageInfoModel> startList = StartPageInfoModel.getList();
		if (startList != null && startList.size() > 0) {
			long serverTime = SharedPrefManager.getInstance(BingoApplication.getInstance()).getServerTime();
			LogPrint.debug("WelcomeActivity","serverTime==>"+serverTime);
			// Both bounds are inclusive and the first match in list order wins. For example, with
			// serverTime 150 and windows [100,200] then [120,180], the first entry is chosen.
			for (int i = 0;i < startList.size();i++) {
				if (serverTime >= Long.parseLong(startList.get(i).getStartTime()) &&
						serverTime <= Long.parseLong(startList.get(i).getEndTime())) {
					startPageInfoModel = startList.get(i);
					break;
				}

			}
		}
		if (startPageInfoModel != null) {
			/**有启动数据的情况下**/
			continueTime = Integer.parseInt(startPageInfoModel.getContinueTime()) > 0 ? Integer
					.parseInt(startPageInfoModel.getContinueTime())*1000 : 2000;
			String picPath = HttpRequestClient.getFileUrl(startPageInfoModel.getBackPicture());
			/**启动数据模板**/
			String template = startPageInfoModel.getTemplate();
			// Screen height minus the status bar. For example, 1920 - 60 = 1860 gives template 2
			// an image of 1860*8/10 = 1488 px and a bottom area of 1860*2/10 = 372 px.
			int screenHeight = ScreenUtils.getScreenHeight(this) - ScreenUtils.getStatusHeight(this);
			if (!TextUtils.isEmpty(picPath)) {
				ImageLoader.getInstance().displayImage(picPath,welcome, options);
			} else {
				welcome.setImageResource(R.drawable.ah_welcome_bg);
			}

			// Template "1" fills the screen with the picture and hides the bottom block. Any value
			// other than "1" or "2" keeps the inflated layout.
			if ("1".equals(template)) {
				//模板一
				LogPrint.debug("WelcomeActivity","template 1 run");
				welcome.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
				welcombotll.setVisibility(View.GONE);
			} else if ("2".equals(template)) {
				//模板二
				LogPrint.debug("WelcomeActivity","template 2 run");
				welcombotll.setVisibility(View.VISIBLE);
				welcome.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,screenHeight*8/10));
				welcombotll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,screenHeight*2/10));
			}
		}

		// Area data is fetched first only when none is cached. Its success path runs the same user
		// check as the else branch.
		if(list == null || list.size() == 0)//第一次进入APP
		{
			AreaThread areaThread = new AreaThread()
			{
				@Override
				public void success(JSONArray json, String areaCaches)
				{
					super.success(json, areaCaches);
					// The user lookup runs off the UI thread. Location start and navigation are
					// posted back with runOnUiThread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean isCanGoMain = true;
							try {
								UserModel model = UserInfoDS.getUserInfo();
								String mobie = model.getMobile();
								// With no mobile number, main is pushed under registration, so
								// leaving registration returns to main. No delayed skip is
								// scheduled in this case.
								if (TextUtils.isEmpty(mobie)) {
									isCanGoMain = false;
									Intent regIntent = new Intent(WelcomeActivity.this,JmtRegActivity.class);
									regIntent.putExtra("consummate.info",
											"补充信息");
									regIntent.putExtra("type", 1);

									Intent intent = new Intent(WelcomeActivity.this,
											MainActivity.class);
									startActivities(new Intent[]{intent,regIntent});

								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// An exception in the lookup leaves isCanGoMain true, so the
								// normal path to the main screen still runs.
								if (isCanGoMain) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											locationClient.start();
											doNext();
											//启动页停留时间后跳入主界面
											skipWelcomeActivity(continueTime);
										}
									});

								}
							}
						}
					}).start();
				}

				@Override
				public void error(String message)
				{
					super.error(message);
					// On failure, the whole initImportantData runs again after 3 s on the UI thread
					// (it touches the views), start-page selection included. There is no limit on
					// attempts.
					BingoApplication.uiHandler.postDelayed(new Runnable()
					{
						
						@Override
						public void run()
						{
							initImportantData();
						}
					},3000);
				}
			};
			areaThread.start();
		}else{
           // Area data is already cached, so the user check runs right away.
           new Thread(new Runnable() {
			   @Override
			   public void run() {
				   boolean isCanGoMain = true;
				   try {
					   UserModel model = UserInfoDS.getUserInfo();
					   String mobie = model.getMobile();
					   if (TextUtils.isEmpty(mobie)) {
						   isCanGoMain = false;
						   Intent regIntent = new Intent(getActivity(),JmtRegActivity.class);
						   regIntent.putExtra("consummate.info",
								   "补充信息");
						   regIntent.putExtra("type", 1);

						   Intent intent = new Intent(WelcomeActivity.this,
								   MainActivity.class);
						   startActivities(new Intent[]{intent,regIntent});

					   }
				   } catch (Exception e) {
					   e.printStackTrace();
				   } finally {
					   if (isCanGoMain) {
						   runOnUiThread(new Runnable() {
							   @Override
							   public void run() {
								   locationClient.start();
								   doNext();
								   //启动页停留时间后跳入主界面
								   skipWelcomeActivity(continueTime);
							   }
						   });

					   }
				   }
			   }
		   }).start();
		}
	}
	
	/**
	 * Gets the current location, then starts the common-data request.
	 */
	private void doNext(){
		Location.getCurrLocation();
		handleCommonData();
	}
	
	/**
	 * After the given delay, it passes the incoming "goMeTab" flag on to MainActivity (false when
	 * absent). It then finishes, so back does not return to the start page.
	 */
	private void skipWelcomeActivity(int continueTime){
		BingoApplication.uiHandler.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				boolean isGoMe = false;
				if(getIntent().hasExtra("goMeTab")){
					isGoMe = getIntent().getBooleanExtra("goMeTab", false);
				} 
				
				Intent intent = new Intent(WelcomeActivity.this,
						MainActivity.class);
				intent.putExtra("goMeTab",isGoMe);
				startActivity(intent);
				finish();
			}
		},continueTime);
	}

	private void handleCommonData()
	{
		// WelcomeMD gets this activity as context and loads data from the server.
		WelcomeMD md = new WelcomeMD(this);
		md.dataFromServer();
	}
}
