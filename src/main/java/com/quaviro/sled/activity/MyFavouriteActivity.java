/*
 * Shows the user's favourite apps in a pull-to-refresh list, lets each row's checkbox add or
 * remove a favourite, and opens an app when its row is tapped. Loading goes through
 * MyFavoriteAppPresenter, which reports back by posting messages to handler. The handler fills the
 * adapter from the shared dataList and controls the refresh header and the empty tip. A cached
 * result starts an automatic pull-down, so cached rows appear first and server rows follow. A
 * broadcast reloads the list from the local cache when favourites change elsewhere.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.sdk.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.adapter.MyFavouriteAdapter;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.MyFavouriteModel;
import com.quaviro.sled.presenter.impl.MyFavoriteAppPresenter;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class MyFavouriteActivity extends JMTBaseActivity {

	/**
	 * Parent id under which the favourite list is cached; every cache read and update in this
	 * class uses it, so changing it cuts this screen off from previously stored rows.
	 */
	public static String MY_FAVOURITE_CATEGORY_CACHE_PARENT_ID = "my.favourite.category.cach.parent.id";

	/**
	 * Message codes posted to handler; each one selects a single branch of handleMessage.
	 */
	private static final int DELETEORSAVEAFFAIR_SUCCESS = 1;

	public static final int GETAFFAIR_SUCCESS = 2;

	private static final int MOREAFFAIR_ERROR = 0;

	public static final int GET_CACHE_SUCCESS = 3;

	protected View backView;
	private View noDataTip;
	private View add;

	private ListView listView;

	/**
	 * Handed to the presenter in loadRemoteData and read by the handler when a reply arrives, so
	 * both sides must see the same list; the broadcast receiver replaces it with a fresh list from
	 * the cache.
	 */
	private List<MyFavouriteModel> dataList = new ArrayList<MyFavouriteModel>();



	private PtrClassicFrameLayout mPtrFrame;

	// 获取关注的事务adapter
	private MyFavouriteAdapter favouriteAdapter;

	private MyFavoriteAppPresenter myFavoriteAppPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Created before the base setup so the presenter exists by the time initViews calls
		// loadRemoteData.
		myFavoriteAppPresenter = new MyFavoriteAppPresenter(this, handler);

		super.onCreate(savedInstanceState);
		setContentView(com.quaviro.ewtplat.R.layout.my_favourite_activity);

	}

	@Override
	protected void initViews() {
		super.initViews();
		View titleBarLayout = findViewById(bingo.touch.core.R.id.head_bar_layout);
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
		backView = findViewById(bingo.touch.core.R.id.back_view);
		add = findViewById(com.quaviro.ewtplat.R.id.add);

		noDataTip = findViewById(com.quaviro.ewtplat.R.id.no_data_tip);

		initPullRefresh();
		// The initial load is not a pull-down; its replies come back through handler like every
		// other request.
		loadRemoteData(false);

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(CommonStatic.ACTION_REFRESH_MY_FAVOURITE_DATA);
		// Registered here and unregistered in onDestroy, so this pairing relies on initViews
		// having run.
		this.registerReceiver(broadcastReceiver,iFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(broadcastReceiver);
	}

	private void initPullRefresh() {

		listView = (ListView) findViewById(com.quaviro.ewtplat.R.id.pull_refresh_list);
		favouriteAdapter = new MyFavouriteAdapter(getActivity(), checkedChangeListener);
		listView.setAdapter(favouriteAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {
					// Adapter positions exclude list headers, so the header count is subtracted;
					// with one header, tapping list position 3 opens adapter item 2. Any failure
					// here, including a bad cast, ends in the failure toast below.
					AppModel model = (AppModel) favouriteAdapter.getItem(position - listView.getHeaderViewsCount());
					model.setActionSheetType(2);
					AppUtil.startAppAuchCheck(getActivity(), null, model);
				} catch (Exception e) {
					e.printStackTrace();
					BingoApplication.getInstance().postToast("打开失败！", Toast.LENGTH_SHORT);
				}
			}
		});
		mPtrFrame = (PtrClassicFrameLayout) findViewById(com.quaviro.ewtplat.R.id.ptr_frame_layout);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The empty tip is hidden while pulling; the handler shows it again if the reply
				// is empty.
				noDataTip.setVisibility(View.GONE);
				loadRemoteData(true);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

	}

	private void loadRemoteData(boolean isPullDown) {
		myFavoriteAppPresenter.getMyAppRemote(dataList, isPullDown, MY_FAVOURITE_CATEGORY_CACHE_PARENT_ID);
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
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),AddMyFavouriteAppActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Options for round user avatars: the default_user drawable stands in while loading, on
	 * failure and for an empty URI, and bitmaps are cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_user).
			showImageOnLoading(R.drawable.default_user).showImageForEmptyUri(R.drawable.default_user)
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new CircleBitmapDisplayer()).build();

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message, including unknown codes, closes the global progress dialog first.
			BingoApplication.getInstance().dismissProgressDialog();
			switch (msg.what) {
				case DELETEORSAVEAFFAIR_SUCCESS:
					hiddenLoading();
					Bundle bsuccessDelete = msg.getData();

					// Tells other screens that the favourite set changed, then toasts the server's
					// message.
					MyFavouriteActivity.this.sendBroadcast(new Intent(CommonStatic.ACTION_REFRESH_MY_FAVOURITE));

					String message = bsuccessDelete.getString("data");
					BingoApplication.getInstance().postToast(message, Toast.LENGTH_SHORT);
					break;
				case MOREAFFAIR_ERROR:
					hiddenLoading();

					Bundle berror = msg.getData();

					BingoApplication.getInstance().postToast(berror.getString("data"), Toast.LENGTH_SHORT);
					// Stops the pull-down header, which would otherwise keep spinning after a
					// failed refresh.
					mPtrFrame.refreshComplete();

					break;
				case GETAFFAIR_SUCCESS: {
					favouriteAdapter.replaceAll(dataList);
					mPtrFrame.refreshComplete();
					if (dataList.size() > 0) {
						noDataTip.setVisibility(View.GONE);
					} else {
						noDataTip.setVisibility(View.VISIBLE);
					}
					break;
				}
				// Cached rows are shown at once. After 100 ms, autoRefresh opens the header and
				// runs onRefreshBegin, which calls loadRemoteData(true) to fetch server data.
				case GET_CACHE_SUCCESS:
					favouriteAdapter.replaceAll(dataList);

					mPtrFrame.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPtrFrame.autoRefresh();
						}
					},100);
					break;

				default:
					super.handleMessage(msg);
					break;
			}

		}

	};

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(CommonStatic.ACTION_REFRESH_MY_FAVOURITE_DATA)) {
				// Rebuilds the list from the local cache only, without a network request.
				List<MyFavouriteModel> newCacheList = MyFavouriteModel.getTopCategoryList(MY_FAVOURITE_CATEGORY_CACHE_PARENT_ID);
				dataList.clear();
				dataList = newCacheList;
				favouriteAdapter.replaceAll(dataList);
				if (dataList.size() > 0) {
					noDataTip.setVisibility(View.GONE);
				}else {
					noDataTip.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			showLoading();

			// Each checkbox carries its row position as its tag. That position indexes both
			// getItem and the adapter's data source.
			int position = (int) compoundButton.getTag();
			final MyFavouriteModel model = favouriteAdapter.getItem(position);
			if (b) {
				// The cached record and the row's collect flag are updated before the request is
				// sent, so the list shows the new state at once. The checked and unchecked
				// branches write the two codes in opposite order.
				MyFavouriteModel.updateAffairCountModel(MY_FAVOURITE_CATEGORY_CACHE_PARENT_ID, "2", model.getAppId());
				favouriteAdapter.getDataSource().get(position).setIsCollect("1");
				collect(model);
			} else {
				MyFavouriteModel.updateAffairCountModel(MY_FAVOURITE_CATEGORY_CACHE_PARENT_ID, "1", model.getAppId());
				favouriteAdapter.getDataSource().get(position).setIsCollect("2");
				uncollect(model);
			}
		}
	};

	/**
	 * A new presenter bound to the same handler, so the result is handled by handleMessage just
	 * like the list load.
	 */
	private void collect(AppModel app) {

		MyFavoriteAppPresenter myFavoriteAppPresenter = new MyFavoriteAppPresenter(getActivity(), handler);
		myFavoriteAppPresenter.saveMyFavoriteApp(app, "", app.getAppId());
	}

	private void uncollect(AppModel app) {
		MyFavoriteAppPresenter myFavoriteAppPresenter = new MyFavoriteAppPresenter(getActivity(), handler);

		// Removal is keyed by the app id and the logged-in user's id, so it expects a current
		// login.
		myFavoriteAppPresenter.deleteMyFavouriteApp(app.getAppId(), AuthManager.getLoginInfo().getUserId());

	}
}
