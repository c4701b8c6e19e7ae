/*
 * Shows the signed-in user's footprint history as a list under an avatar header, with
 * pull-to-refresh. FootPrintPresenter fills the shared footPrintList and reports back through
 * handler. Cached rows are shown first, and then a refresh starts automatically; success or error
 * ends the pull animation, and success also toggles the empty tip. Without a login, initViews
 * requests nothing and onRefreshBegin skips the reload.
 */
package com.quaviro.sled.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.sdk.R;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.adapter.MineStepHistoryAdapter;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.FootPrintCachModel;
import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.presenter.IFootPrintPresenter;
import com.quaviro.sled.presenter.impl.FootPrintPresenter;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class MineStepHistoryActivity extends JMTBaseActivity {

	private ListView listView;
	private MineStepHistoryAdapter adapter;
	private UserModel user;
	private View noDataTip, back;
	private ImageView userIcon;
	private PtrClassicFrameLayout mPtrFrame;
	private IFootPrintPresenter footPrintPresenter;
	private View titleBarLayout;

	private static final int LOAD_ERROR = 0;
	private static final int LOAD_SUCCESS = 1;


	/**
	 * Avatars are cached in memory and on disk and cropped to a circle. The default user drawable
	 * is shown while loading, on failure, or for an empty URI.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageOnFail(R.drawable.username)
			.showImageOnLoading(R.drawable.username)
			.showImageForEmptyUri(R.drawable.username)
			.displayer(new CircleBitmapDisplayer()).build();

	/**
	 * Passed with every footprint request together with footPrintList, which the presenter fills
	 * and the adapter is given on each result.
	 */
	private String footPrintListID = "foot.print.list.id";
	private List<FootPrintCachModel> footPrintList = new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter gets this activity's handler, so its results come back as Messages
		// dispatched in handleMessage below.
		footPrintPresenter = new FootPrintPresenter(this, handler);
		setContentView(com.quaviro.ewtplat.R.layout.activity_mine_step_history);
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleBarLayout = findViewById(com.quaviro.ewtplat.R.id.layout_parent);
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
		noDataTip = findViewById(com.quaviro.ewtplat.R.id.no_data_tip);
		back = findViewById(com.quaviro.ewtplat.R.id.title_left_image);
		TextView title = (TextView) findViewById(com.quaviro.ewtplat.R.id.title_center_text);
		title.setText("我的足迹");
		// initPush must run before the login block because it assigns userIcon from the list
		// header.
		initPush();

		if (AuthManager.isLogin()) {
			user = AuthManager.getLoginInfo().getUserModel();
			String picPath = HttpRequestClient.getFileUrl(AuthManager.getLoginInfo().getUserModel().getPicture());
			if (!TextUtils.isEmpty(picPath)){
				ImageLoader.getInstance().displayImage(picPath, userIcon,options);
			}else {
				userIcon.setImageResource(R.drawable.username);
			}

            // The first load passes isRefresh false. When the cached rows arrive, successCach
            // starts an automatic refresh that reloads with true.
            footPrintPresenter.getFootPrintList(footPrintList,user.getUserId(),footPrintListID,false);
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MineStepHistoryActivity.this.onBackPressed();
			}
		});
	}

	private void initPush() {
		listView = (ListView) findViewById(com.quaviro.ewtplat.R.id.pull_refresh_list);
		View headView = getLayoutInflater().inflate(com.quaviro.ewtplat.R.layout.layout_step_history_header, null);
		userIcon = (ImageView) headView.findViewById(com.quaviro.ewtplat.R.id.user_icon);
		adapter = new MineStepHistoryAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.addHeaderView(headView);

		mPtrFrame = (PtrClassicFrameLayout) findViewById(com.quaviro.ewtplat.R.id.ptr_frame_layout);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// onRefreshBegin hides the empty tip and reloads with isRefresh true. checkCanDoRefresh
		// allows a pull only when PtrDefaultHandler reports that the content can be pulled down.
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				noDataTip.setVisibility(View.GONE);
				// 获取最新足迹
				if(user != null && !TextUtils.isEmpty(user.getUserId())){
                    footPrintPresenter.getFootPrintList(footPrintList, user.getUserId(), footPrintListID, true);
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}

	private void error(Message msg) {
		// Only ends the pull animation; rows already in the adapter stay as they were.
		mPtrFrame.refreshComplete();
	}

	
	/**
	 * Refills the adapter from footPrintList, ends the pull, and shows the empty tip only when the
	 * list has no entries. Any exception is printed and leaves the views unchanged.
	 */
	private void success(Message msg) {
		try {
			adapter.replaceAll(footPrintList);
			mPtrFrame.refreshComplete();
			if(footPrintList.size() > 0){
				noDataTip.setVisibility(View.GONE);
			}else{
				noDataTip.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case LOAD_ERROR:
					error(msg);
					break;
				case LOAD_SUCCESS:
					success(msg);
					break;
				case 3:
					// 缓存数据已加载
					successCach(msg);
					break;
				default:
					super.handleMessage(msg);
			}
		}
	};

	private void successCach(Message msg) {
		adapter.replaceAll(footPrintList);
		// The 100 ms delayed autoRefresh runs after the cached rows are in the adapter. It
		// triggers onRefreshBegin and therefore a remote load.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}
}
