/*
 * Shows a rotating banner of hot news for the selected area and tells the home page when its
 * refresh has finished. initParam takes the selected area, and initViews binds the views, sets the
 * area title and first shows any news cached under HOT_DOT_NEWS_FLAG. loadData then fetches remote
 * news on a background thread, replaces the cache and posts view changes back with runOnUiThread.
 * On every loadData outcome (data, no data, exception) the static isFinish is set and
 * EHomePageFragment.refreshComplete is called on the UI thread. Tapping the title opens the news
 * list, and tapping a banner item logs its title and opens it in a web page.
 */
package com.quaviro.sled.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.JMTFragment;
import com.quaviro.sled.activity.JmtNewsListActivity;
import com.quaviro.sled.activity.JmtWebActivity;
import com.quaviro.sled.activity.home.EHomePageFragment;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.loopview.internal.AdLoopView;
import com.quaviro.sled.loopview.internal.BaseLoopAdapter;
import com.quaviro.sled.loopview.internal.LoopData;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.model.JmtNewsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EHotNewsFragment extends JMTFragment{

	private AdLoopView loopView;

	protected View loading;
	/**
	 * Profile key under which hot news rows are saved, read and deleted in JmtNewsModel, so the
	 * cache is replaced as one group.
	 */
	private String HOT_DOT_NEWS_FLAG = "hot.dot.news.shouye";

	protected String areaId;

	protected View newTipLayout;

	protected View titleLayout;

	// 用来标示热点新闻是否加载完成
	public static boolean isFinish = false;

	protected int option = 1;
	protected int pageSize = 5;
	protected int height = 0;
	protected String type = "";
	/** 标题内容区域内容控件 */
	protected TextView titleContent;

	/**
	 * Set from Location in initParam and replaced in cityChange; its name fills the title text.
	 */
	private AreaModel mAreaModel = null;
	
	//扩展宽度
	protected int extend = 0;
	protected FrameLayout layout;
	
	@Override
	protected View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_e_hot_news, container, false);
		return rootView;
	}
	
	@Override
	protected void initParam() {
		super.initParam();
		setOpenCityMonitor(true);
		setOpenUserChangeMonitor(true);
		// initViews and the remote success path read mAreaModel's name, so it has to be set before
		// either of them runs.
		mAreaModel = Location.getSelectArea();
		areaId = mAreaModel.getAreaId();
	}
	
	protected void initViews() {
		super.initViews();
		loopView = (AdLoopView)findViewById(R.id.hot_news_loopView);
		loading = findViewById(R.id.loading);
		newTipLayout = findViewById(R.id.new_tip);
		titleContent = (TextView) findViewById(R.id.title_content);
		titleContent.setText(getActivity().getResources().getString(R.string.area_police_news, mAreaModel.getName()));
		titleLayout = findViewById(R.id.title_layout);
		// Cached news is shown at once, before any network request.
		loadCacheNews();
	}
	
	
	protected void initListeners() {
		super.initListeners();
		titleLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), JmtNewsListActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}

	
	/**
	 * 加载轮播页面信息数据
	 * @param hotNews 查询到本地的数据
	 */
	private void initLoopViewData(List<JmtNewsModel> hotNews) {
		// The banner is given the new list and then restarted, so each call replaces what was
		// shown before.
		LoopData loopData = new LoopData();
		loopData.items = hotNews;
		if (loopData != null) {
			loopView.refreshData(loopData);
			loopView.startAutoLoop();
		}
		// The click listener is set again on every data load.
		loopView.setOnClickListener(new BaseLoopAdapter.OnItemClickListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(PagerAdapter parent, View view, int position, int realPosition) {
				// Reads the list the banner currently holds, not the hotNews argument, so a click
				// after a later refresh uses the newest items.
				LoopData loopData = loopView.getLoopData();
				List<JmtNewsModel> list = loopData.items;
				if(!list.isEmpty()) {
					final JmtNewsModel model = list.get(position);
					Intent intent = new Intent(getActivity(), JmtWebActivity.class);
					intent.putExtra("model", model);
					JSONObject json = new JSONObject();
					try {
						// The title goes under a fixed key; if put fails, the trace is printed and
						// the log is still saved with whatever the object holds.
						json.put("\u6807\u9898", model.getTitle());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// The log entry is written before the web page opens.
					LogManager.savePlatLog("005",json.toString(),"");
					getActivity().startActivity(intent);
				}
			}
		});
	}

	@Override
	public void cityChange(Intent intent) {
		super.cityChange(intent);
		AreaModel m;
		// A null intent keeps the current area but still reloads news.
		if(intent!=null){
			m = (AreaModel) intent.getSerializableExtra("AREA_FLAG");
			mAreaModel = m;
			areaId = mAreaModel.getAreaId();
		}
		loadData(true);
	}

	public void loadData(boolean isRefresh) {
		// The request runs off the UI thread; view changes are posted back with runOnUiThread.
		new Thread() {
			public void run() {
				try {
					getRemoteHotNews();
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isFinish = true;
							EHomePageFragment.refreshComplete();
						}
					});
				}
			};
		}.start();
	}
	private void loadCacheNews(){
		List<JmtNewsModel> HotNews =JmtNewsModel.getList(HOT_DOT_NEWS_FLAG);
		// 如果本地有数据 直接显示
		if (HotNews.size() > 0) {
			loading.setVisibility(View.GONE);
			newTipLayout.setVisibility(View.GONE);
			initLoopViewData(HotNews);
		}
	}
	/**
	 * Runs the same fetch, but a failure here does not set isFinish or call refreshComplete.
	 */
	private void getReHotNews(){
		new Thread() {
			public void run() {
				try {
					getRemoteHotNews();
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			};
		}.start();
	}
	private void getRemoteHotNews() throws Exception{
		String url = "news/getHotNews";
		String response =HttpRequestClient.doWebRequest(url);
		JSONObject json = new JSONObject(response);
		// dataIsNull true keeps the cache; dataIsNull false with an empty data array deletes it.
		// Both cases report completion and leave the banner unchanged.
		if (json.getBoolean("dataIsNull") || json.getJSONArray("data").length() == 0) {
			if (!json.getBoolean("dataIsNull")) {
				JmtNewsModel.deleteList(HOT_DOT_NEWS_FLAG);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isFinish = true;
					EHomePageFragment.refreshComplete();
				}
			});
			return;
		}
		// Past the check above, data holds at least one item.
		if (json.getBoolean("dataIsNull") == false) {
			JSONArray array = json.getJSONArray("data");
			
			// 清空
			JmtNewsModel.deleteList(HOT_DOT_NEWS_FLAG);
			if (array.length() > 0) {
				final List<JmtNewsModel> jmtNewsModelList = new ArrayList<JmtNewsModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					JmtNewsModel hotNewsModel = new JmtNewsModel();
					// Each item is saved under the profile key, so the next loadCacheNews finds
					// it. An exception partway through leaves only the items saved before it.
					hotNewsModel.loadFromJSONObject(object);
					hotNewsModel.setNewsProfile(HOT_DOT_NEWS_FLAG);
					hotNewsModel.save();
					jmtNewsModelList.add(hotNewsModel);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The title is set again because cityChange may have changed the area
						// since initViews.
						titleContent.setText(getActivity().getResources().getString(R.string.area_police_news, mAreaModel.getName()));
						loading.setVisibility(View.GONE);
						newTipLayout.setVisibility(View.GONE);
						initLoopViewData(jmtNewsModelList);
						isFinish = true;
						EHomePageFragment.refreshComplete();
					}
				});
			}

		}
	}

	
}
