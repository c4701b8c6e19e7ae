/*
 * Shows hot news in an auto-looping carousel and a short list of ordinary news for the selected
 * area. Each list is first drawn from locally cached JmtNewsModel rows tagged with a profile flag.
 * A background thread then fetches it from the server, replaces the cached rows, and redraws on
 * the UI thread. A city change updates the title and refetches both lists without reading the
 * cache. When each fetch thread ends, it sets one of the static finish flags and calls
 * EInteractionConsultFragment.refreshComplete(), whether or not the request failed.
 */
package com.quaviro.sled.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.JMTFragment;
import com.quaviro.sled.activity.JmtNewsListActivity;
import com.quaviro.sled.activity.JmtWebActivity;
import com.quaviro.sled.activity.interaction.EInteractionConsultFragment;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.loopview.internal.AdLoopView;
import com.quaviro.sled.loopview.internal.BaseLoopAdapter;
import com.quaviro.sled.loopview.internal.LoopData;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.model.JmtNewsModel;
import com.quaviro.sled.view.IndexNewsItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点新闻
 */
public class HotSpotNewsFragment extends JMTFragment {

	private static final int REQUEST_CODE = 10; // 请求码
	/**
	 * Profile tag saved on every hot-news row, so the hot list can be read, deleted and rewritten
	 * apart from the ordinary list tagged by NORMAL_NEWS_LIST_FLAG.
	 */
	private String HOT_DOT_NEWS_FLAG = "hot.dot.news.flag";
	private String NORMAL_NEWS_LIST_FLAG = "normal.news.list.flag";

	/**
	 * Static, so the value is shared by every instance; it is set to true on the UI thread in the
	 * finally block of a fetch thread, so it also becomes true after a failed request.
	 */
	public static boolean isHotFinish = false;
	public static boolean isSimpleFinish = false;
	/**
	 * Upper bound on the number of rows drawn into newsListView, both from cache and from the
	 * server.
	 */
	public static int defaultShowCount = 4 ;
	protected FrameLayout layout;
	protected View loading;
	protected View newTipLayout;
	protected View newsMoreLayout;
	protected TextView tip;
	protected TextView titleContent;
	protected String areaId;
	protected int option = 1;
	protected int extend;
	protected int curPage = 1;
	/**
	 * Used both as the pageSize query parameter and as the row limit when the cached ordinary news
	 * is read.
	 */
	protected int pageSize = 5;
	protected int height = 0;
	protected String type = "";
	private LinearLayout newsListView;
	private AdLoopView loopView;
	private AreaModel mAreaModel = null;
	private String newsInfoId;

	@Override
	protected View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_hot_spot_news, container, false);
		return rootView;
	}

	@Override
	protected void initParam() {
		super.initParam();
		setOpenCityMonitor(true);
		setOpenUserChangeMonitor(true);
		// initViews builds the title from mAreaModel.getName(), so the area must already be set
		// here.
		mAreaModel = Location.getSelectArea();
	}

	@Override
	protected void initViews() {
		super.initViews();
		newsMoreLayout = findViewById(R.id.news_more_layout);
		newsListView = (LinearLayout) findViewById(R.id.news_list);

		loopView = (AdLoopView) findViewById(R.id.hot_news_loopView);
		titleContent = (TextView) findViewById(R.id.title_content);
		titleContent.setText(getActivity().getResources().getString(
				R.string.area_police_news, mAreaModel.getName()));

		loading = findViewById(R.id.loading);
		newTipLayout = findViewById(R.id.new_tip);
		// Runs after loading and newTipLayout are looked up, because loadCacheNews hides them when
		// cached rows exist.
		loadCacheNews();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		newsMoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), JmtNewsListActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 初始化转播内容
	 */
	private void initLoopViewData( List<JmtNewsModel> hotNews){
		// Wraps the list in LoopData, hands it to the carousel and starts auto-looping. Every call
		// also installs a new click listener.
		LoopData ad = new LoopData();
		ad.items = hotNews;
		if(ad != null){
			loopView.refreshData(ad);
			loopView.startAutoLoop();
		}
		
		loopView.setOnClickListener(new BaseLoopAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(PagerAdapter adapter, View view,
					int position, int realPosition) {
				// Reads the data currently held by the carousel rather than the hotNews argument,
				// so a click follows the most recent refresh.
				LoopData ad = loopView.getLoopData();

				@SuppressWarnings("unchecked")
				List<JmtNewsModel> list = ad.items;
				if (!list.isEmpty()) {
					final JmtNewsModel jmtNewModel = list.get(position);
					Intent intent = new Intent(getActivity(), JmtWebActivity.class);
					intent.putExtra("model", jmtNewModel);
					// A JSON error only prints the stack trace; the click is still logged under
					// code "005" and the page still opens.
					JSONObject logJson = new JSONObject();
					try {
						logJson.put("标题", jmtNewModel.getTitle());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					LogManager.savePlatLog("005", logJson.toString(), "");
					getActivity().startActivity(intent);
				}
			}
		});
	}
	
	

	@Override
	public void cityChange(Intent intent) {
		super.cityChange(intent);
		// A null intent is ignored; otherwise the "AREA_FLAG" extra must hold an AreaModel,
		// because its name is read straight away.
		if (intent != null) {
			mAreaModel = (AreaModel) intent
					.getSerializableExtra("AREA_FLAG");


			titleContent.setText(getActivity().getResources().getString(
					R.string.area_police_news, mAreaModel.getName()));
			// Refetches both lists from the server; the cache is not consulted on a city change.
			loadRemoteDataForNews();
		}
	}

	/**
	 * 设置加载新闻数据
	 * @param listView
	 * @param modelList
	 * @param count
	 */
	private void setLinearView(LinearLayout listView , List<JmtNewsModel> modelList , int count) {
		// Clears the old rows so that repeated calls replace the list instead of appending to it.
		listView.removeAllViews();
		
		
		// Both bounds apply, so a count larger than the list does no harm: 3 models with count 4
		// draw 3 rows. The index i is passed to each item view.
		for(int i = 0 ; i< modelList.size() && i < count ; i++){
			IndexNewsItemView itemView = new IndexNewsItemView(getActivity() , i);
			itemView.setModel(modelList.get(i));
			listView.addView(itemView);
		}
		
	}

	/**
	 * Cached lists are drawn only when they are non-empty, but a server fetch is started in both
	 * branches, so the cache only makes content appear sooner.
	 */
	private void loadCacheNews() {
		List<JmtNewsModel> HotNews = JmtNewsModel.getList(HOT_DOT_NEWS_FLAG);
		List<JmtNewsModel> tempSimpleNews = JmtNewsModel.getList(NORMAL_NEWS_LIST_FLAG,pageSize);
		if (HotNews.size() > 0) {
			loading.setVisibility(View.GONE);
			newTipLayout.setVisibility(View.GONE);
			initLoopViewData(HotNews);
			getReHotNews();
		}else {
			getReHotNews();
		}
		
		if(tempSimpleNews.size() > 0){
			loading.setVisibility(View.GONE);
			newTipLayout.setVisibility(View.GONE);
			
			// Example: 5 cached rows with defaultShowCount 4 draw 4 rows. Because setLinearView
			// also bounds by size, both branches draw min(size, 4).
			if (tempSimpleNews.size() > defaultShowCount) {
				setLinearView(newsListView , tempSimpleNews , defaultShowCount);
			}else {
				setLinearView(newsListView , tempSimpleNews ,tempSimpleNews.size());
			}
			getSimpleNewsList();
		}else {
			getSimpleNewsList();
		}
	}

	public void loadRemoteDataForNews() {
		getSimpleNewsList();
		getReHotNews();
	}

	/**
	 * 获取热点新闻
	 */
	private void getReHotNews() {

		// Network work runs on a new thread. The finally block posts to the UI thread, so the flag
		// and refreshComplete run even if the request or parsing throws.
		new Thread() {
			@Override
			public void run() {
				try {

					getRemoteHotNews();
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							isSimpleFinish = true;
							EInteractionConsultFragment.refreshComplete();
						}
					});
				}
			}
		}.start();

	}

	/**
	 * 获取新闻列表
	 */
	private void getSimpleNewsList() {

		new Thread() {
			@Override
			public void run() {
				try {

					getRemoteSimpleNews();
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							isHotFinish = true;
							EInteractionConsultFragment.refreshComplete();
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
		String url = "news/getHotNews";
		String resultStr = HttpRequestClient.doWebRequest(url);
		JSONObject jo = new JSONObject(resultStr);
		// When "dataIsNull" is true the cache is left as it is. Otherwise the cached rows are
		// deleted before the array length is checked, so an empty array clears the cache without
		// redrawing anything.
		if (!jo.getBoolean("dataIsNull")) {
			JSONArray array = jo.getJSONArray("data");
			JmtNewsModel.deleteList(HOT_DOT_NEWS_FLAG);
			if (array.length() > 0) {
				final List<JmtNewsModel> jmtNewsModelList = new ArrayList<JmtNewsModel>();
				for (int i = 0; i < array.length(); i++) {

					JSONObject obj = array.getJSONObject(i);
					JmtNewsModel hotNewsModel = new JmtNewsModel();
					hotNewsModel.loadFromJSONObject(obj);
					// The tag is set before save so that loadCacheNews finds these rows under the
					// same flag next time.
					hotNewsModel.setNewsProfile(HOT_DOT_NEWS_FLAG);
					hotNewsModel.save();
					jmtNewsModelList.add(hotNewsModel);
				}

				// This method runs on the worker thread, so view changes are posted to the UI
				// thread; the list is final so the Runnable can capture it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loading.setVisibility(View.GONE);
						newTipLayout.setVisibility(View.GONE);
						initLoopViewData(jmtNewsModelList);
					}
				});
			}
		}
	}



	private void getRemoteSimpleNews() throws Exception {
		// Relative path with the paging values, for example pageNo=1&pageSize=5; curPage is never
		// changed here, so the first page is always requested.
		String url = "news/getNews?pageNo="+curPage+"&pageSize="+pageSize;
		String resultStr = HttpRequestClient.doWebRequest(url);
		JSONObject jo = new JSONObject(resultStr);
		if (!jo.getBoolean("dataIsNull")) {
			JSONArray array = jo.getJSONArray("data");
			JmtNewsModel.deleteList(NORMAL_NEWS_LIST_FLAG);
			if (array.length() > 0) {
				final List<JmtNewsModel> tempSimpleNews = new ArrayList<JmtNewsModel>();
				for (int i = 0; i < array.length(); i++) {

					JSONObject obj = array.getJSONObject(i);
					JmtNewsModel simpleNewsModel = new JmtNewsModel();
					simpleNewsModel.loadFromJSONObject(obj);
					simpleNewsModel.setNewsProfile(NORMAL_NEWS_LIST_FLAG);
					simpleNewsModel.save();
					tempSimpleNews.add(simpleNewsModel);
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loading.setVisibility(View.GONE);
						newTipLayout.setVisibility(View.GONE);
						
						// Same capping as the cache path, so server data and cached data show the
						// same number of rows.
						if (tempSimpleNews.size() > defaultShowCount) {
							setLinearView(newsListView , tempSimpleNews , defaultShowCount);
						}else {
							setLinearView(newsListView , tempSimpleNews ,tempSimpleNews.size());
						}
						
					}
				});
			}
		}
		
	}

}
