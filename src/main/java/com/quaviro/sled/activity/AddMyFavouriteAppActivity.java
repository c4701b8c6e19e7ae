/*
 * Lists apps the user can add to or remove from favourites, with pull-to-refresh.
 * MyFavoriteAppPresenter fills listContainer and reports through handler by message code. The
 * handler redraws the adapter, shows the empty tip and ends the refresh, or, after a collect or
 * uncollect request, broadcasts ACTION_REFRESH_MY_FAVOURITE_DATA so other favourite screens
 * reload. Toggling a row's switch updates the cached favourite count and the item's flag, then
 * sends the request.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.quaviro.BingoApplication;
import com.quaviro.sdk.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.adapter.AddFavouriteAdapter;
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

public class AddMyFavouriteAppActivity extends JMTBaseActivity {

	private View back;
	private ListView listView;
	private AddFavouriteAdapter favouriteAdapter;
	private List<AppModel> listContainer = new ArrayList<AppModel>();
	private PtrClassicFrameLayout mPtrFrame;
	private View noDataTip;
	private static final String APPCATEGORYID = "";

	MyFavoriteAppPresenter myFavoriteAppPresenter;

	private static final int MOREAFFAIR_ERROR = 0; // 加载更多应用中心的错误返回值
	private static final int MOREAFFAIR_SUCCESS = 1;
	private static final int MYFAVOURITEGET_SUCCESS = 2;
	private static final int GET_CACHE_MYFAVOURITE_SUCCESS = 3;
	public static String ADD_FAVOURITE_CATEGORY_CACHE_LIST_ID = "add.favourite.category.cach.list.id";

	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_user)
			.showImageOnLoading(R.drawable.default_user)
			.showImageForEmptyUri(R.drawable.default_user).cacheInMemory(true)
			.cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply first dismisses the shared progress dialog, whatever its code.
			BingoApplication.getInstance().dismissProgressDialog();
			Bundle b;
			switch (msg.what) {
			case MOREAFFAIR_ERROR:
				hiddenLoading();
				b = msg.getData();
				// The error text travels in the message bundle under "data".
				BingoApplication.getInstance().postToast(
						b.getString("data"), 0);
				mPtrFrame.refreshComplete();
				break;
			case MOREAFFAIR_SUCCESS:
				hiddenLoading();
				b = msg.getData();
				// Tells other screens the favourites changed, since this screen only changed one
				// item's flag.
				sendBroadcast(new Intent(CommonStatic.ACTION_REFRESH_MY_FAVOURITE_DATA));
				String message = b.getString("data");
				BingoApplication.getInstance().postToast(
						message, 0);
				break;
			case MYFAVOURITEGET_SUCCESS:
				// Shows listContainer, the list handed to the presenter, and an empty list shows
				// the no-data tip.
				favouriteAdapter.replaceAll(listContainer);
				if (listContainer.size() > 0) {
					noDataTip.setVisibility(View.GONE);
				} else {
					noDataTip.setVisibility(View.VISIBLE);
				}
				mPtrFrame.refreshComplete();
				break;
			case GET_CACHE_MYFAVOURITE_SUCCESS:
				favouriteAdapter.replaceAll(listContainer);
				// Cached rows are shown first, then an automatic pull-to-refresh starts 100 ms
				// later, which runs onRefreshBegin and reloads with the flag set to true.
				mPtrFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPtrFrame.autoRefresh();
					}
				}, 100);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		};
	};

	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			showLoading();
			// The row position comes from the switch's tag, which must be an Integer or the cast
			// fails.
			int position = (Integer) arg0.getTag();
			final AppModel tempAppModel = favouriteAdapter
					.getItem(position);
			if (arg1) {// 选中
				// Checking passes "2" to the cached count and marks the item "1" before collect.
				// Unchecking passes "1" and marks it "2" before uncollect, so the item's flag
				// changes before the request's reply arrives.
				MyFavouriteModel.updateAffairCountModel(MyFavouriteActivity.MY_FAVOURITE_CATEGORY_CACHE_PARENT_ID, "2",tempAppModel.getAppId());
				tempAppModel.setIsCollect("1");
				collect(tempAppModel);
				// 添加到我的收藏/关注
			} else {
				MyFavouriteModel.updateAffairCountModel(MyFavouriteActivity.MY_FAVOURITE_CATEGORY_CACHE_PARENT_ID, "1",tempAppModel.getAppId());
				tempAppModel.setIsCollect("2");
				uncollect(tempAppModel);
				// 从我的收藏/关注中移除
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before the base class setup runs, so the presenter is ready before anything in
		// that setup can use it.
		myFavoriteAppPresenter = new MyFavoriteAppPresenter(this, handler);
		super.onCreate(savedInstanceState);
		setContentView(com.quaviro.ewtplat.R.layout.activity_add_my_favourite_app);
	}

	@Override
	protected void initViews() {
		super.initViews();
		View titleBarLayout = findViewById(bingo.touch.core.R.id.head_bar_layout);
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
		listView = (ListView) findViewById(com.quaviro.ewtplat.R.id.listView);
		back = findViewById(bingo.touch.core.R.id.back_view);
		noDataTip = findViewById(com.quaviro.ewtplat.R.id.no_data_tip);
		listView = (ListView) findViewById(com.quaviro.ewtplat.R.id.pull_refresh_list);
		favouriteAdapter = new AddFavouriteAdapter(getActivity(),
				checkedChangeListener);
		listView.setAdapter(favouriteAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Subtracts header rows so the list position maps to the adapter index; for
					// example, with one header, position 3 gives item 2. Any failure while opening
					// shows a toast instead of crashing.
					AppModel app = favouriteAdapter.getItem(position - listView.getHeaderViewsCount());

					app.setActionSheetType(2);
					AppUtil.startAppAuchCheck(getActivity(), null, app);
				} catch (Exception e) {
					e.printStackTrace();
					BingoApplication.getInstance().postToast("打开失败！", 0);
				}
			}
		});
		mPtrFrame = (PtrClassicFrameLayout) findViewById(com.quaviro.ewtplat.R.id.ptr_frame_layout);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The tip is hidden while loading, and the success reply shows it again if the
				// list comes back empty. This reload passes true, unlike the first load in
				// initViews, which passes false.
				noDataTip.setVisibility(View.GONE);
				myFavoriteAppPresenter.getAllAppsByMyFavourite(listContainer,
						true, APPCATEGORYID);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Lets a pull start only when the content cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});

		// 加载我的收藏/关注
		myFavoriteAppPresenter.getAllAppsByMyFavourite(listContainer, false, APPCATEGORYID);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}
	
	private void collect(AppModel app){
		// A fresh presenter is made for each request, sharing this screen's handler so its replies
		// reach the same message switch.
		MyFavoriteAppPresenter myFavoriteAppPresenter = new MyFavoriteAppPresenter(getActivity(), handler);
		myFavoriteAppPresenter.saveMyFavoriteApp(app, APPCATEGORYID,app.getAppId());
	}
	
	private void uncollect(AppModel app){
		MyFavoriteAppPresenter myFavoriteAppPresenter = new MyFavoriteAppPresenter(getActivity(), handler);
		// Removal is keyed by the app id and the logged-in user's id from AuthManager.
		myFavoriteAppPresenter.deleteMyFavouriteApp(app.getAppId(),AuthManager.getLoginInfo().getUserId());
	}
}
