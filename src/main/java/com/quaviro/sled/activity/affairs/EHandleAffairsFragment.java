/*
 * Shows a pull-to-refresh list of app categories for the current area under a configured category
 * id. The presenter is handed listContainer and the handler. The handler shows that list when it
 * gets code 3 (cached data, then an automatic refresh), 1 (success, with the empty tip toggled) or
 * 0 (error, which only stops the refresh indicator). An area change updates the label and triggers
 * a refresh. Tapping a type-1 category opens its sub-list. Tapping a type-2 category starts its
 * first app, which is fetched from the server when none is cached.
 */
package com.quaviro.sled.activity.affairs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.JMTTabItemFragment;
import com.quaviro.sled.adapter.JmtHandleAffairsAdapter;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.datasource.LightAppDS;
import com.quaviro.sled.model.AppCachModel;
import com.quaviro.sled.model.AppCategoryCachModel;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.presenter.CategoryAppPresenter;
import com.quaviro.sled.presenter.LightTopAppPresenter;
import com.quaviro.sled.util.ParseConfig;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EHandleAffairsFragment extends JMTTabItemFragment implements
		View.OnClickListener {
	private View location,view;
	private TextView area;
	private View titleBarLayout;
	private ListView listView;
	private View noDataTip;
	private JmtHandleAffairsAdapter mAdapter;
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * Read from the config key "HandleAffairsID" and sent with every request.
	 */
	private String APPCATEGORYID = ParseConfig.getInstance().getCfgString("HandleAffairsID");
	private int count = 3;
	private CategoryAppPresenter ligntAppPresenter;
	/**
	 * The same instance is given to the presenter and shown by every handler message, so it must
	 * not be replaced.
	 */
	private List<AppCategoryCachModel> listContainer = new ArrayList();
	private AreaModel refreshCity = null;
	private final static int LOAD_ERROR = 0;
	private final static int LOAD_SUCCESS = 1;
	/**
	 * Code 3 marks cached data, next to the named error and success codes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_ERROR:
				error(msg);
				break;
			case LOAD_SUCCESS:
				success(msg);
				break;
			case 3:
				// 缓存数据加载完成
				successCach(msg);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	/**
	 * The cached list is shown at once. 100 ms later autoRefresh fires onRefreshBegin, which calls
	 * getData(true), so the cache is followed by a fresh load.
	 */
	private void successCach(Message msg) {
		mAdapter.replaceAll(listContainer);
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		},100);
	}

	/**
	 * The list keeps whatever it showed before, and the empty tip is not changed.
	 */
	private void error(Message msg) {
		mPtrFrame.refreshComplete();
	}
	
	private void success(Message msg) {
		try {
			mAdapter.replaceAll(listContainer);
			mPtrFrame.refreshComplete();
			// The tip is shown only for an empty result. It is hidden again at the start of each
			// pull.
			if(listContainer.size()>0){
				noDataTip.setVisibility(View.GONE);
			}else{
				noDataTip.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_e_home_affairs_list, container, false);
		// The presenter reports back through this handler using the codes above.
		ligntAppPresenter = new LightTopAppPresenter(this.getActivity(),
				handler);
	return view;
	}
	
	@Override
	protected void initParam(){
		super.initParam();
		// refreshCity must be set before initViews reads its name and before getData uses its area
		// id.
		refreshCity = ligntAppPresenter.getCurrentAreaModel();
		setOpenCityMonitor(true);
		setOpenUserChangeMonitor(true);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		titleBarLayout = findViewById(R.id.layout_parent);
		// colorValue must be a string Color.parseColor accepts, otherwise it throws
		// IllegalArgumentException.
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
		location = findViewById(R.id.location);
		noDataTip = findViewById(R.id.no_data_tip);
		area = (TextView) findViewById(R.id.area);
		String name = refreshCity.getName();
		area.setText(name);
		// initPush must run before getData, because the handler callbacks use mAdapter and
		// mPtrFrame.
		initPush();
		getData(false);
	}
	
	@Override
	public void cityChange(Intent intent){
		// The new area comes from the "AREA_FLAG" extra. The delayed autoRefresh then reloads with
		// its area id.
		refreshCity = (AreaModel)intent.getSerializableExtra("AREA_FLAG");
		area.setText(refreshCity.getName());
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		},100);
	}
	
	protected void initListeners(){
		super.initListeners();
		location.setOnClickListener(this);
	}
	
	/**
	 * isRefresh is false for the first load from initViews and true for pull-to-refresh.
	 */
	private void getData(boolean isRefresh){
		ligntAppPresenter.getLightAppByGroup(listContainer, refreshCity.getAreaId(),APPCATEGORYID,isRefresh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location:
			ligntAppPresenter.location();
			break;
		default:
			break;
		}
		
	}

	private void initPush() {
		listView = (ListView) findViewById(R.id.pull_refresh_list);
		listView.setDividerHeight(0);
		mAdapter = new JmtHandleAffairsAdapter(this.getActivity());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Header rows are subtracted so the position matches the adapter's item index.
				AppCategoryCachModel model = mAdapter
						.getItem(position - listView.getHeaderViewsCount());
				// Category type 1 opens a list screen with the category name and its id as parent.
				// Type 2 starts an app directly. Other types do nothing.
				if (1 == model.getCategoryType()) {
					Intent intent = new Intent(getActivity(), HandleAffairsListActivity.class);
					intent.putExtra("appname", model.getCategoryName());
					intent.putExtra("parentCategoryId", model.getAppCategoryId());
					startActivity(intent);
				} else if(2 == model.getCategoryType()){
					final String categoryId = model.getAppCategoryId();
					List<AppModel> listAppModels = AppCachModel
							.getAppsList(categoryId);
					if (listAppModels != null && listAppModels.size() != 0) {
						AppModel model1 = listAppModels.get(0);
						AppUtil.startAppAuchCheck(activity, null, model1);
					} else {
						// Not cached, so it is fetched on a worker thread. The app is saved and
						// then started only when "dataIsNull" is false.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									String result = LightAppDS.getAppByCategoryId(categoryId);
									JSONObject json = new JSONObject(result);
									if (!json.getBoolean("dataIsNull")) {
										JSONObject object = json.getJSONObject("data");
										AppModel model2 = new AppModel();
										model2.loadFromJSONObject(object);
										model2.save();
										AppUtil.startAppAuchCheck(activity, null, model2);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
			}
		});
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				noDataTip.setVisibility(View.GONE);
				getData(true);
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
											 View content, View header) {
				// A pull starts a refresh only when the content cannot scroll up any further.
				return PtrDefaultHandler
						.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}

}
