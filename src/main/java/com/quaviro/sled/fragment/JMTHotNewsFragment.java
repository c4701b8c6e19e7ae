/*
 * Shows hot-topic news in a slideshow for either the province-level area or the selected area,
 * depending on the "homePageIsProvince" config. loadData uses cached HOT_TOPIC rows unless a
 * refresh is forced or the cache is empty. In those cases a background thread fetches the channel,
 * saves each item, swaps the items into hotHuiNews and redraws the slideshow. loadFinish runs
 * right after loadData starts any fetch, so the current list is shown at once. The static flag and
 * EHomePageFragment.refreshComplete are also signalled then, without waiting for the server.
 */
package com.quaviro.sled.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.http.HttpRequest;
import com.quaviro.sled.JMTFragment;
import com.quaviro.sled.activity.home.EHomePageFragment;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.model.NewsModel;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.sled.view.HotNewsPageView;
import com.quaviro.sled.widget.HorizontalImageGrid;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热点新闻
 */
public class JMTHotNewsFragment extends JMTFragment {

	private static final int REQUEST_CODE = 10; // 请求码

	/**
	 * Set in loadFinish, which runs before any remote fetch has completed.
	 */
	public static boolean isFinish = false;
	protected FrameLayout layout;
	protected View loading;
	protected View newTipLayout;
	protected TextView tip;
	protected String areaId;
	protected String cityId;
	private String newsDomain;
	protected int option = 1;
	protected int extend;
	protected int curPage = 1;
	protected int pageSize = 5;
	protected int height = 0;
	protected String type = "";
	private HotNewsPageView slideshowView;
	private HorizontalImageGrid iconList;
	private AreaModel mAreaModel = null;
	/**
	 * List handed to the slideshow; it is either replaced by the cached list object or cleared and
	 * refilled from the server.
	 */
	private List<NewsModel> hotHuiNews = new ArrayList<NewsModel>();
	private String newsInfoId;
	private String newsPicId;

	@Override
	protected View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_hot_news_, container, false);
		return rootView;
	}

	@Override
	protected void initParam() {
		super.initParam();
		setOpenCityMonitor(true);
		setOpenUserChangeMonitor(true);
		isNeedProvince = true;
		// When true, the level-1 area is used no matter which area is selected; otherwise the
		// selected area is used.
		boolean homePageIsProvince = ParseConfig.getInstance().getCfgBoolean("homePageIsProvince") ;
		if(homePageIsProvince){
			mAreaModel = AreaModel.getAreaByLevel(1);
		} else {
			mAreaModel = Location.getSelectArea();
		}
		areaId = mAreaModel.getAreaId();
		newsDomain = mAreaModel.getNewsDomain();
		newsInfoId = mAreaModel.getNewsInfoId() ;
		// The picture channel id falls back to the news info id; for example, an empty newsPicId
		// with newsInfoId "a" gives the channel "a".
		newsPicId = TextUtils.isEmpty(mAreaModel.getNewsPicId())?newsInfoId:mAreaModel.getNewsPicId();
	}

	@Override
	protected void initViews() {
		super.initViews();
		slideshowView = (HotNewsPageView) findViewById(R.id.slide_showView);

		loading = findViewById(R.id.loading);
		newTipLayout = findViewById(R.id.new_tip);
		iconList =(HorizontalImageGrid) findViewById(R.id.icon_list);
		loadData(false) ;
	}

	@Override
	protected void initListeners() {
		super.initListeners();

	}

	@Override
	public void cityChange(Intent intent) {
		super.cityChange(intent);
		// The area ids are derived as in initParam, then the data is reloaded with refresh true so
		// the cache is skipped.
		if (intent != null) {
			mAreaModel = (AreaModel) intent
					.getSerializableExtra("AREA_FLAG");
			areaId = mAreaModel.getAreaId();
			newsDomain = mAreaModel.getNewsDomain();
			newsInfoId = mAreaModel.getNewsInfoId() ;
			newsPicId = TextUtils.isEmpty(mAreaModel.getNewsPicId())?newsInfoId:mAreaModel.getNewsPicId();
			loadData(true);
		}
	}

	/**
	 * 加载新闻数据
	 * @param isRefresh
	 */
	public void loadData(boolean isRefresh) {
		// Short-circuit: with isRefresh true the cache is never read; with false, the server is
		// asked only when the cache holds no rows.
		if(isRefresh || !loadCacheNews()){
			loadRemoteDataForNews();
		}
		// Runs immediately rather than after the fetch thread, so on a refresh the slideshow first
		// shows the list it already had.
		loadFinish() ;
	}

	/**
	 * 从本地数据库加载新闻消息
	 */
	private boolean loadCacheNews() {
		// Reads up to pageSize (5) HOT_TOPIC rows stored for channel newsPicId.
		List<NewsModel> tempHotNews = NewsModel.getList(newsPicId,"HOT_TOPIC", pageSize);
		
		boolean hasCache = false ;
		if (tempHotNews.size() > 0) {
			hotHuiNews.clear();
			// The field now refers to the cached list itself; an empty cache leaves hotHuiNews
			// untouched.
			hotHuiNews = tempHotNews ;
			hasCache = true;
		}

		return hasCache;
	}

	/**
	 * 加载完成动作
	 */
	private void loadFinish() {
		// Only the view updates are posted to the UI thread; the flag and refreshComplete run on
		// the calling thread right after posting.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				
				slideshowView.setNewsModels(hotHuiNews);

				loading.setVisibility(View.GONE);
				newTipLayout.setVisibility(View.GONE);
			}
		});
		isFinish = true;
		EHomePageFragment.refreshComplete();
	}

	/**
	 * 加载服务器数据（新闻）
	 */
	protected void loadRemoteDataForNews() {

		// On success the slideshow is redrawn on the UI thread. On any failure, including a bad
		// status value or date, the exception message is shown in a short toast.
		new Thread() {
			@Override
			public void run() {
				try {
					getRemoteHotNews();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							slideshowView.setNewsModels(hotHuiNews);
						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							toast.setText(e.getMessage());
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.show();
						}
					});
				}
			}
		}.start();

	}



	/**
	 * 远程获取转播新闻
	 */
	private void getRemoteHotNews() throws Exception {
		// GET without authentication, built as the hot-topic base URL plus channelId=newsPicId.
		String url = HttpRequestClient.WEB_NEWS_URL_FOR_HOT_TOPIC+"channelId="+newsPicId;
		String resultStr = HttpRequestClient.doRequestCoreNoAuth(url, HttpRequest.HttpType.GET, null);

		JSONObject jo = new JSONObject(resultStr);
		// The status is parsed as an integer, and only 1 is processed; any other value leaves
		// hotHuiNews unchanged. A non-numeric status throws and ends up in the toast.
		if (Integer.parseInt(jo.getString("status")) == 1) {
			JSONArray array = jo.getJSONArray("data");

			List<NewsModel> tempHuiNews = new ArrayList<NewsModel>();
			for (int i = 0, len = array.length(); i < len; i++) {

				JSONObject obj = array.getJSONObject(i);
				NewsModel newsModel = new NewsModel();
				newsModel.loadFromJSONObject(obj);

				// A missing id falls back to tid, the subject becomes the name, and the thumbnail
				// replaces the picture only when it is non-empty.
				if(TextUtils.isEmpty(newsModel.getId())){
					newsModel.setId(newsModel.getTid());
				}

				newsModel.setName(newsModel.getSubject());

				if(!TextUtils.isEmpty(newsModel.getThumb())){
					newsModel.setPic(newsModel.getThumb());
				} 

				// The raw JSON is checked for "date_line"; when it is absent the current time is
				// used. A value that cannot be parsed throws, which stops the loop: rows saved
				// earlier stay saved, but hotHuiNews is not replaced.
				if (!obj.has("date_line")) {
					newsModel.setTime(new Date().getTime());
				} else {					
					newsModel.setTime(stringDateToLong(newsModel.getDateline()));
				}

				newsModel.setContentform(newsModel.getContentform());
				// Tagging with the channel and "HOT_TOPIC" is what lets loadCacheNews find these
				// rows next time.
				newsModel.setChannelId(newsPicId);
				newsModel.setFlag("HOT_TOPIC") ;
				newsModel.setNewsDomain(newsDomain);
				newsModel.setAreaId(areaId);
				newsModel.save() ;
				tempHuiNews.add(newsModel) ;

			}
			// The new list is built in full before the clear, so hotHuiNews changes only when
			// every item was processed.
			hotHuiNews.clear();
			hotHuiNews.addAll(tempHuiNews);

		}

	}


	/**
	 * 将string类型的日期转化为Long类型
	 *
	 * @param date
	 *            string类型日期
	 * @return 返回Long类型日期
	 * @throws ParseException
	 *             日期转化异常
	 */
	private Long stringDateToLong(String date) throws ParseException {
		// A new formatter using the default locale and time zone is created on each call; the
		// input must match "yyyy-MM-dd HH:mm", or a ParseException is thrown.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dt = sdf.parse(date);
		return dt.getTime();
	}
}
