/*
 * Shows a paged list of affair items for status "0" or "1", chosen with two themed radio buttons.
 * Picking a status calls initData, which bumps a generation counter, resets the paging state,
 * shows any cached models at once and then fetches from the server. Pull-to-refresh and reaching
 * the list bottom also call loadDatas. A result tagged with an older generation is dropped. A
 * refresh replaces both the list and the local cache, while a load-more appends, and lastTime and
 * hasMore steer the next page. Tapping an unread item marks it read, lowers the stored unread
 * count and broadcasts a refresh; any tapped item may then launch its linked app.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.sdk.R;
import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.adapter.MyAffiarAdapter;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.MyAffairCountModel;
import com.quaviro.sled.model.MyAffairModel;
import com.quaviro.sled.presenter.impl.MyAffairPresenter;
import com.quaviro.sled.thread.GetMyAffairThread;
import com.quaviro.sled.util.ListViewTool;
import com.quaviro.sled.widget.BorderLinearLayout;
import com.quaviro.sled.widget.LoadingMoreLayout;
import com.quaviro.util.IniReader;
import com.quaviro.util.LogPrint;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAffairActivity extends JMTBaseActivity {
	protected View backView;
	private PtrClassicFrameLayout mPtrFrame;
	private MyAffiarAdapter myAffiarAdapter;
	private ListView listView;
	private TextView title;
	/**
	 * Message codes the handler switches on; neither case does more than the dialog dismissal that
	 * runs for every message.
	 */
	private static final int MYAFFAIR_ERROR = 0;
	private static final int MYAFFAIR_SUCCESS = 1;
	protected boolean ISLAST = false;
	/**
	 * Paging cursor passed to GetMyAffairThread. It is reset to 0 for a fresh load and set to the
	 * created time, in ms, of the last item of each non-empty page.
	 */
	protected long lastTime = 0;
	private TextView tv;
	private View noDataTip;
	private String status;
	private LoadingMoreLayout loadingMore;
	/**
	 * isLoadMore and isRefresh mark a load in progress, and the scroll listener starts no new page
	 * while either is set. The error callback clears only isLoadMore, so a failed refresh leaves
	 * isRefresh true until a later load succeeds.
	 */
	private boolean isLoadMore = false;
	private boolean isRefresh=false;
	private boolean hasMore = false;
	private int index;
	/**
	 * Incremented by every initData call. Each loadDatas captures the value, and its callbacks
	 * return early once it has changed. For example, a switch to tab "1" moves it from 1 to 2, and
	 * a late response tagged 1 for tab "0" is then ignored.
	 */
	private volatile int affairGeneration = 0;
	private MyAffairPresenter iMyAffairPresenter;
	protected List<MyAffairModel> myAffairModelList = new ArrayList<>();
	private RadioButton leftButton;
    private RadioButton rightButton;
    private RadioGroup mRadioGroup;
    private BorderLinearLayout tab;
	/**
	 * Handler given to MyAffairPresenter; whatever message arrives, it first dismisses the
	 * application-wide progress dialog.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			BingoApplication.getInstance().dismissProgressDialog();
			LogPrint
					.debug("MyAffairActivity", "thread.name=" + Thread.currentThread().getName());
			switch(msg.what){
			case MYAFFAIR_ERROR:
				break;
			case MYAFFAIR_SUCCESS:
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	
    /**
     * Gives the checked button the theme fill with white text and the other a white fill with
     * theme-colored text, then reloads with status "0" for the left button or "1" for the right.
     */
    RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == leftButton.getId()) {
				GradientDrawable rightDrawable = (GradientDrawable) rightButton.getBackground();
				rightDrawable.setColor(getResources().getColor(R.color.white));
				
				GradientDrawable leftDrawable = (GradientDrawable) leftButton.getBackground();
				leftDrawable.setColor(Color.parseColor(colorValue));
				leftButton.setTextColor(Color.WHITE);
				rightButton.setTextColor(Color.parseColor(colorValue));
				initData("0");
			} else if (checkedId == rightButton.getId()) {
				GradientDrawable leftDrawable = (GradientDrawable) leftButton.getBackground();
				leftDrawable.setColor(getResources().getColor(R.color.white));
				
				GradientDrawable rightDrawable = (GradientDrawable) rightButton.getBackground();
				rightDrawable.setColor(Color.parseColor(colorValue));
				rightButton.setTextColor(Color.WHITE);
				leftButton.setTextColor(Color.parseColor(colorValue));
				initData("1");
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before the layout is built because initViews uses it for the first load.
		status = getIntent().getStringExtra("status");
		super.onCreate(savedInstanceState);
		setContentView(com.quaviro.ewtplat.R.layout.my_affair_activity);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		View titleBarLayout = this.findViewById(bingo.touch.core.R.id.head_bar_layout);
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
		
		backView = findViewById(bingo.touch.core.R.id.back_view);
		title = (TextView) findViewById(bingo.touch.core.R.id.head_bar_title_view);
		noDataTip = findViewById(com.quaviro.ewtplat.R.id.no_data_tip);
		
		mRadioGroup = (RadioGroup) findViewById(com.quaviro.ewtplat.R.id.guide_group_id);
		tab = (BorderLinearLayout) findViewById(com.quaviro.ewtplat.R.id.tab_layout);
		tab.setBorderColor(Color.parseColor(colorValue));
		leftButton = (RadioButton) findViewById(com.quaviro.ewtplat.R.id.coins_exchange_id);
		rightButton = (RadioButton) findViewById(com.quaviro.ewtplat.R.id.red_packet_sort_id);
		mRadioGroup.setOnCheckedChangeListener(listener);
		
		iMyAffairPresenter = new MyAffairPresenter(this,handler);
		// Must run before initData, since refleshView and loadDatas use the adapter, footer and
		// pull frame that initPush creates.
		initPush();
		
		GradientDrawable rightDrawable = (GradientDrawable) rightButton.getBackground();
		rightDrawable.setColor(getResources().getColor(R.color.white));
		
		GradientDrawable leftDrawable = (GradientDrawable) leftButton.getBackground();
		leftDrawable.setColor(Color.parseColor(colorValue));
		leftButton.setTextColor(Color.WHITE);
		leftButton.setChecked(true);
		rightButton.setTextColor(Color.parseColor(colorValue));
		rightButton.setChecked(false);
		initData(status);
	}


	private void initData(String st){
		affairGeneration++;
		status = st;
		lastTime=0;
		ISLAST = false;
		isLoadMore = false;
		isRefresh = true;
		myAffairModelList.clear();
		// Cached models for this status are shown at once, and the network load follows in both
		// branches. With an empty cache the no-data tip shows until the response arrives.
		List<MyAffairModel> listAffair = MyAffairModel.getList(System.currentTimeMillis(),status);
		if (listAffair.isEmpty()) {
			refleshView();
			loadDatas();
		}else {
			myAffairModelList.addAll(listAffair);
			refleshView();
			loadDatas();
		}
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					// Subtracts the header count to turn the list row into an adapter index.
					MyAffairModel model = myAffiarAdapter.getItem(position - listView.getHeaderViewsCount());
					// Only unread items ("0") change the stored count, and the count never drops
					// below zero: 3 becomes 2, while 0 is written back as 0.
					if (model.getIsRead().equals("0")) {
						MyAffairCountModel countModel = MyAffairCountModel.getMyUnReadAffairCount();
						if (countModel!=null) {
							if (countModel.getUnReadAffairCount()>0) {
								int count = countModel.getUnReadAffairCount() - 1 ;
								MyAffairCountModel.updateAffairCountModel(count);
							}else {
								MyAffairCountModel.updateAffairCountModel(0);
							}
						}
						readAffair(model);
						myAffiarAdapter.setRead(model);
						sendBroadcast(new Intent(CommonStatic.ACTION_REFRESH_AFFAIR));
					}
					// Type 1 runs a BT package whose URL is actionParam. Type 2 reads actionParam
					// as INI text and launches only the first section: its name is the app code,
					// its appUrl property is the URL, and all of its properties, appUrl included,
					// become parameters. Other types only get the read marking above.
					switch (model.getActionType()) {
						case 1: //BT包
							{
								AppModel appModel = new AppModel();
								appModel.setAppUrl(model.getActionParam());
								BTExecuter executer = new BTExecuter(appModel);
								executer.setIsDebug(true);
								executer.execute();
							}
							break;
						case 2: //bapp包
							{
								IniReader iniReader = new IniReader(model.getActionParam());
								Iterator<Map.Entry<String, Properties>> it = iniReader.getSections().entrySet().iterator();
								if(it.hasNext()){
									Map.Entry<String, Properties> entry = it.next();
									String appCode = entry.getKey();
									Properties properties = entry.getValue();
									String appUrl = properties.getProperty("appUrl");
									HashMap<String, String> appParam = new HashMap<String,String>();
									Iterator<Map.Entry<Object, Object>> proIt = properties.entrySet().iterator();
									while(proIt.hasNext()){
										Map.Entry<Object, Object> proEntry = proIt.next();
										appParam.put(proEntry.getKey().toString(), proEntry.getValue().toString());
									}
									AppUtil.startBingoTouchApp(MyAffairActivity.this, appCode, appUrl, appParam);
								}
							}
							break;
					}
				}catch (Exception e){
					e.printStackTrace();
					BingoApplication.getInstance().postToast("打开失败！",Toast.LENGTH_SHORT);
				}

			}
		});

	}

	private void readAffair(MyAffairModel model) {
		iMyAffairPresenter.read(model.getId());
	}

	private void initPush(){

		listView= (ListView) findViewById(com.quaviro.ewtplat.R.id.pull_refresh_list);
		loadingMore = new LoadingMoreLayout(this);
		// The footer is added before setAdapter, and refleshView and loadDatas later toggle it
		// through setHasMore.
		listView.addFooterView(loadingMore);
		myAffiarAdapter = new MyAffiarAdapter(this);
		listView.setAdapter(myAffiarAdapter);

		mPtrFrame = (PtrClassicFrameLayout) findViewById(com.quaviro.ewtplat.R.id.ptr_frame_layout);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Keeps the current status and generation, and only restarts paging from the first
				// page.
				noDataTip.setVisibility(View.GONE);
                lastTime = 0;
				ISLAST = false;
                isRefresh = true;
                loadDatas();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
        listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// onScroll fires repeatedly, so isLoadMore is set before loadDatas to keep later
				// scroll events from starting a second page request. hasMore is true only when the
				// last page held exactly 15 items.
				if (!isRefresh && !isLoadMore && hasMore && ListViewTool.isListViewReachBottomEdge(listView)) {
					index = myAffairModelList.size();
					isLoadMore = true;
					loadDatas();
				}
			}
		});

	}

	private void loadDatas() {
		// Captured here so both callback checks compare against the generation that was current
		// when this request started.
		final int generation = affairGeneration;
		GetMyAffairThread thread = new GetMyAffairThread(lastTime,status) {
			@Override
			public void success(JSONArray data,String message) {
				// This first check drops a stale result before it can clear or write the local
				// cache.
				if (generation != affairGeneration) {
					return;
				}
				final List<MyAffairModel> myAffairList = new ArrayList<>();
				try {
					if (data != null) {
						// Only a refresh clears the cache for this status and saves each new
						// model, so the cache holds the first page; load-more pages are never
						// stored.
						if (isRefresh) {
							MyAffairModel.clear(status);
						}
						MyAffairModel model;
						int lens = data.length();
						for (int i=0; i < lens; i++) {
							JSONObject jsonObject = data.getJSONObject(i);
							model = new MyAffairModel();
							model.loadFromJSONObject(jsonObject);
							if (isRefresh) {
								model.save();
							}
							myAffairList.add(model);
						}
					}
					// List and view changes are posted to the UI thread. The generation is checked
					// again because a tab switch can happen before the post runs.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (generation != affairGeneration) {
								return;
							}
							if (isRefresh) {
								isRefresh = false;
								myAffairModelList.clear();
								myAffairModelList.addAll(myAffairList);
								myAffiarAdapter.replaceAll(myAffairList);
							} else if (isLoadMore) {
								isLoadMore = false;
								myAffairModelList.addAll(myAffairList);
								myAffiarAdapter.addData(myAffairList);
							}
							if(myAffairList.size()>0){
								lastTime = myAffairList.get(myAffairList.size() - 1).getCreatedDateMs();
							}
							// A page of exactly 15 items suggests more may exist. For example, 15
							// items keep paging on, while 7 stop it. If the following page is
							// empty, it sets hasMore to false.
							if(myAffairList.size() == 15){
								hasMore = true;
							}else {
								hasMore = false;
							}
							loadingMore.setHasMore(hasMore);
							if (myAffairModelList.size() == 0)
								noDataTip.setVisibility(View.VISIBLE);
							else
								noDataTip.setVisibility(View.GONE);
							mPtrFrame.refreshComplete();
						}
					});
				}catch (JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void error(String errorStr) {
				// Ignores the generation and clears only isLoadMore before ending the pull
				// spinner.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isLoadMore = false;
						mPtrFrame.refreshComplete();
					}
				});
			}
		};
		thread.start();
	}

    /**
     * Pushes myAffairModelList to the adapter and brings the footer, the no-data tip and the pull
     * frame in line with it. initData uses it to show cached models before the network result
     * arrives.
     */
    public void refleshView(){
		myAffiarAdapter.replaceAll(myAffairModelList);
		loadingMore.setHasMore(hasMore);
		if (myAffairModelList.size() == 0)
			noDataTip.setVisibility(View.VISIBLE);
		else
			noDataTip.setVisibility(View.GONE);
		mPtrFrame.refreshComplete();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the presenter's thread is closed here; the fetch threads started by loadDatas are
		// not kept in any field.
		if (iMyAffairPresenter != null) iMyAffairPresenter.closeThread();
	}
}
