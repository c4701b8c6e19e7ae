/*
 * Shows a city picker whose rows are header rows (code "tag"), a current-location slot, an
 * optional province section and the cached city list, and lets the user filter it by typing.
 * onCreate reads the intent flags, initViews builds the rows and starts a location request, and
 * initListeners wires the back button and search box. The adapter always reads the `list` field:
 * search swaps it between query results and `fullList`, while the location callback rewrites row 1
 * of `fullList`. On first use, a finished location fix leads straight to MainActivity with the
 * chosen area.
 */
package com.brivono.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quaviro.BingoApplication;
import com.quaviro.adapter.BGAdapter;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.location.util.BDLocationManager;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.util.NetworkUtil;
import com.quaviro.view.AppWaitDialog;
import com.brivono.view.JmtCityListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择主页
 * 
 */
public class JmtCityListActivity extends JMTBaseActivity {
	private ListView cityList;// 城市列表界面
	private ImageView back_view;
	/**
	 * Cities returned by AreaModel.getList(); location matching and the failure fallback search
	 * only this list, not the header or province rows.
	 */
	private List<AreaModel> cityCach;// 从缓存中获取城市数据列表
	private EditText citySearchEdittext;
	private AppWaitDialog dialog;
	private List<AreaModel> list = new ArrayList<AreaModel>();
	/**
	 * Starts as the same object as `list`, so rows added by extData land here too; it keeps the
	 * full rows after a search reassigns `list`.
	 */
	private List<AreaModel> fullList = list;// 完整城市列表
	private BGAdapter adapter;
	private LocationClient locationClient;
	private MyLocationListner locationListner;
	private String city;
	/**
	 * Set from the "isFirst" extra: hides the back arrow, and makes back exit the app instead of
	 * closing the screen.
	 */
	private boolean isFirst = false; // 判断是否第一次使用app
	/**
	 * Set from the "ISNEEDPROVINCE" extra; when true, extData inserts a province header and a
	 * level-1 area row.
	 */
	private boolean key = false;
	private AreaModel areaCurrent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The wait dialog is dismissed at the end of showData, once the adapter is set and
		// location has started.
		showJmtDialog();
		// Extras are read before super.onCreate, so `key`, `areaCurrent` and `isFirst` are already
		// set when base-class setup runs.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			key = bundle.getBoolean("ISNEEDPROVINCE");
			areaCurrent = (AreaModel) bundle.getSerializable("MODEL");

			isFirst = bundle.getBoolean("isFirst", false);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_city_list);

		View titleBar = findViewById(bingo.touch.core.R.id.head_bar_layout);
		titleBar.setBackgroundColor(Color.parseColor(colorValue));
	}
	
	@Override
	protected boolean onBackPressedIntercept() {
		// Returning true consumes the back press; on first use the first-use preference is set to
		// true and the whole app exits.
		if (isFirst) {
			SharedPrefManager.getInstance(getActivity()).setIsFirst(true);
			BingoApplication.getInstance().exit();
		} else {
			return super.onBackPressedIntercept();
		}
		return true;
	}

	private void showJmtDialog() {
		dialog = new AppWaitDialog.Builder(this).setMsg("加载中...").create();
		dialog.show();
	}

	private void location() {
		locationListner = new MyLocationListner();
		// Only registers the listener; the request itself starts in showData via
		// locationClient.start().
		locationClient = BDLocationManager.getInstance(this).getLocationClient();// 获取百度定位客户端
		locationClient.registerLocationListener(locationListner);// 注册监听函数
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");

		option.setPriority(LocationClientOption.NetWorkFirst); // 设置网络优先
		option.setPriority(LocationClientOption.GpsFirst); // 设置gps优先

		option.setPoiNumber(10); // 最多返回POI个数
		option.disableCache(true); // 禁止启用缓存定位

		locationClient.setLocOption(option);
	}

	@Override
	protected void initViews() {
		super.initViews();

		cityList = (ListView) findViewById(R.id.cityList);
		back_view = (ImageView) findViewById(bingo.touch.core.R.id.back_view);
		if (isFirst) {
			back_view.setVisibility(View.GONE);
		}
		citySearchEdittext = (EditText) findViewById(R.id.city_search_edittext);
		location();
		loadData();
	}

	private void loadData() {
		cityCach = AreaModel.getList();
		showData();
	}

	private void showData() {
		extData();
		// Each row is drawn by JmtCityListItemView with `areaCurrent`, the area passed in through
		// the "MODEL" extra.
		cityList.setAdapter(adapter = new BGAdapter() {

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public View getView2(int position, View convertView, ViewGroup parent) {
				AreaModel areas = list.get(position);
				return JmtCityListItemView.getView(convertView, JmtCityListActivity.this, areas, areaCurrent);
			}

		});
		locationClient.start();
		dialog.dismiss();
	}

	/**
	 * Row order when `key` is false: 0 current-city header, 1 "locating" slot, 2 city-list header,
	 * then each cached city from 3. When `key` is true, a province header and area row take
	 * indexes 2 and 3, pushing the city-list header to 4.
	 */
	private void extData() {

		AreaModel jsonTag1 = new AreaModel();
		jsonTag1.setCode("tag");
		jsonTag1.setName(getResources().getString(R.string.current_locate_city));
		list.add(jsonTag1);

		AreaModel jsonTag2 = new AreaModel();
		jsonTag2.setCode("code");
		jsonTag2.setName(getResources().getString(R.string.locating));
		// Index 1 is the slot that the location listener replaces and that jumpMain checks for the
		// "locating" text.
		list.add(jsonTag2);

		if (key) {
			AreaModel jsonTag5 = new AreaModel();
			jsonTag5.setCode("tag");
			jsonTag5.setName(getResources().getString(R.string.province));
			list.add(jsonTag5);

			AreaModel city = AreaModel.getAreaByLevel(1);

			list.add(city);

		}

		AreaModel jsonTag3 = new AreaModel();
		jsonTag3.setCode("tag");
		jsonTag3.setName(getResources().getString(R.string.city_list));
		list.add(jsonTag3);

		list.addAll(cityCach);

	}

	@Override
	protected void onDestroy() {
		// Clears the first-use preference when the screen goes away, so later launches skip the
		// automatic jump in onReceiveLocation.
		SharedPrefManager.getInstance(getActivity()).setIsFirst(false);
		if (locationClient != null) {
			if (locationClient != null)
				locationClient.unRegisterLocationListener(locationListner);
			if (locationClient.isStarted())
				locationClient.stop();
			locationClient = null;

		}
		super.onDestroy();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		back_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		citySearchEdittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The search results replace the list the adapter reads. An empty query restores the
				// full list.
				String c = citySearchEdittext.getText().toString();
				if (c != null && c.length() != 0) {
					// Filtering replaces the adapter's source rather than changing `fullList`, so
					// a location result arriving during a search stays out of view until the query
					// is cleared.
					list = AreaModel.getListByCodeOrName(c);
				} else {
					list = fullList;
				}
				adapter.notifyDataSetChanged();
			}
		});

	}

	class MyLocationListner implements BDLocationListener {

		/**
		 * Once true, it stays true for this listener, so the city-name pass and the unmatched-name
		 * row are skipped on any later callback.
		 */
		private boolean isFound = false;

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Without cached cities the list is not touched at all, though location still stops
			// and the first-use jump is still tried.
			if (cityCach.size() > 0) {
				if (location != null && location.getLocType() != 162
						&& location.getLocType() != 62
						&& location.getLocType() != 63
						&& location.getLocType() != 65
						&& location.getLocType() != 67
						&& location.getLocType() != 68
						&& location.getLocType() != 167) {
					city = location.getCity();
					String s = location.getDistrict();
					// The district pass has no break, so when several cached names fit the
					// district, the last one in the list ends up in row 1.
					for (int i = 0, len = cityCach.size(); i < len; i++) {
						AreaModel areas = cityCach.get(i);
						String name = areas.getName();
						if (s != null && s.contains(name)) {
							isFound = true;
							fullList.remove(1);
							fullList.add(1, areas);
						}
					}
					if (!isFound) {
						// Falls back to matching the city name, stopping at the first fit; for
						// example, if the district is null, only this pass can match.
						for (int i = 0, len = cityCach.size(); i < len; i++) {
							AreaModel areas = cityCach.get(i);
							String name = areas.getName();
							if (city != null && city.contains(name)) {
								isFound = true;
								fullList.remove(1);
								fullList.add(1, areas);
								break;
							}
						}
					}
					if (!isFound) {
						// No cached name matched, so row 1 gets an area holding only the located
						// city name; jumpMain sees its null area id and looks for "合肥" instead.
						AreaModel area = new AreaModel();
						area.setName(city);
						fullList.remove(1);
						fullList.add(1, area);
					}
				} else {
					fullList.remove(1);
					// For a null location or any of the listed location types, row 1 falls back to
					// the first cached city.
					fullList.add(1, cityCach.get(0));
					((BaseAdapter) cityList.getAdapter()).notifyDataSetChanged();
				}
				((BaseAdapter) cityList.getAdapter()).notifyDataSetChanged();
			}
			// Stopping after the first callback means row 1 is set once per start.
			locationClient.stop();
			// 首次使用时，定位完成后进入主页
			if (SharedPrefManager.getInstance(getActivity()).getIsFirst()) {
				jumpMain();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

		private void jumpMain() {
			// Row 1 must exist and hold a resolved area; while it still shows the "locating" text,
			// no jump happens.
			if (fullList == null || fullList.isEmpty()) {
				return;
			}
			AreaModel flag = fullList.get(1);
			if (flag.getName().equals(
					getBaseContext().getResources().getString(
							R.string.locating))) {
				return;
			}
			if (flag.getAreaId() == null) {
				for (AreaModel a : fullList) {
					if (a.getName().equals("合肥")) {
						jump(a);
						break;
					}
				}
				return;
			}
			Location.getSelectArea();
			// A resolved area is only applied when the network is available; otherwise the user
			// stays on this screen.
			if (NetworkUtil.networkIsAvailable(JmtCityListActivity.this)) {
				jump(flag);
			}
		}

		/**
		 * Posting an empty message with zero delay runs the switch in a later message on the
		 * Handler's looper instead of inside the location callback. It clears the first-use flag,
		 * opens MainActivity, broadcasts the area inside this package, saves it as the selected
		 * area and closes this screen.
		 */
		private void jump(final AreaModel flag) {
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					SharedPrefManager.getInstance(getActivity()).setIsFirst(
							false);
					startActivity(new Intent(JmtCityListActivity.this,
							MainActivity.class));
					Intent intent = new Intent(CommonStatic.ACTION_CHANGE_AREA);
					intent.putExtra("AREA_FLAG", flag);
					intent.setPackage(getPackageName());
					sendBroadcast(intent);

					Location.saveSelectArea(flag.toJsonObject());//选当前城市

					finish();
				}
			};
			handler.sendEmptyMessageDelayed(1, 0);
		}
	}
}
