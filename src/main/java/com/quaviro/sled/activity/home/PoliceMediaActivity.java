/*
 * Shows a grid of light apps for one fixed category in the currently selected area, with
 * pull-to-refresh. LightAppPresenter fills the shared listContainer and replies through handler;
 * each reply closes the pull, and success or message 3 also rebuilds the grid adapter from the
 * list. Tapping a filled cell opens BrowserActivity with the app's name and URL. initPush must run
 * before the first loadData, because the handler calls mPtrFrame when the presenter replies.
 */
package com.quaviro.sled.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bingo.jmt.webview.BrowserActivity;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AppCachModel;
import com.quaviro.sled.presenter.impl.LightAppPresenter;
import com.quaviro.sled.widget.LineGridView;
import com.quaviro.util.NetworkUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class PoliceMediaActivity extends JMTBaseActivity implements View.OnClickListener{
   
	/**
	 * Message codes the handler understands; code 3 is also handled but has no constant.
	 */
	private static final int LOAD_ERROR = 0;
	private static final int LOAD_SUCCESS = 1;
	
	private View titleBarLayout;
	private View back;

	/**
	 * Static and set true on success and error but not on code 3; the shown code never sets it
	 * back to false.
	 */
	public static boolean isFinish = false;
	/**
	 * Number of cells the grid fills; every success or code 3 resets it to the list size.
	 */
	private int defaultCount = 4;

	private LineGridView gridView;
	private LightAppPresenter lightAppPresenter;
	
	private PtrClassicFrameLayout mPtrFrame;
	
	protected View noDataTip;
	private String APPCATEGORYID = "a483d3f2-e92d-452c-984e-6bf18741a607";
    
	/**
	 * Single list that the presenter fills and that every adapter built by setListView reads.
	 */
	private List<AppCachModel> listContainer = new ArrayList<AppCachModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// handler is a field initializer, so it already exists when the presenter is built here.
		lightAppPresenter = new LightAppPresenter(getActivity(), handler);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_police_media);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		titleBarLayout = findViewById(R.id.layout_parent);
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));

		back = findViewById(R.id.title_left_image);
		noDataTip = findViewById(R.id.no_data_tip);
		
		((TextView) findViewById(R.id.title_center_text)).setText("警媒链接");
		
		gridView = (LineGridView) findViewById(R.id.listview);
		
		// mPtrFrame must exist before loadData, since the handler's reply calls it.
		initPush();
		
		loadData(true);
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();
		back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			onBackPressed();
			break;
		}
	}

	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_SUCCESS:
                	defaultCount = listContainer.size();
                	initGrid();
                	isFinish = true;
                    mPtrFrame.refreshComplete();
                    break;
                case LOAD_ERROR:
                	isFinish = true;
                    mPtrFrame.refreshComplete();
                    break;
                // Rebuilds the grid like success but leaves isFinish unchanged.
                case 3:
                	defaultCount = listContainer.size();
                	initGrid();
                    mPtrFrame.refreshComplete();
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
	};
	
	private void initPush(){
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (!NetworkUtil.networkIsAvailable(getActivity())) {
					mPtrFrame.refreshComplete();
					toast.setText("当前网络不可用，请检查你的网络设置。");
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.show();
				} else {
					// Hides the no-data tip before reloading.
					noDataTip.setVisibility(View.GONE);
					loadData(true);
				}
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}
	/**加载数据*/
	public void loadData(boolean isRefresh){
		lightAppPresenter.getLightAppGroup(listContainer,Location.getSelectArea().getAreaId(),APPCATEGORYID,isRefresh);
	}

	private void initGrid(){
		// An empty result keeps whatever adapter the grid already had.
		if(listContainer.size() > 0)
			setListView(gridView, listContainer, defaultCount);
	}

	private void setListView(LineGridView listView, final List<AppCachModel> list,final int count) {
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				// Cells are one more than count when the list is longer, or list size plus one
				// when the list equals count and exceeds the live defaultCount; otherwise list
				// size. From the handler count equals defaultCount equals size, e.g. 6: 6>6 fails
				// twice, so 6 cells. With count 4 and 10 items there would be 5 cells, the fifth
				// left blank.
				return list.size() > count ?  count + 1 : list.size() > defaultCount && list.size() == count ?list.size() +1 : list.size();
			}

			@Override
			public Object getItem(int position) {
				// Positions past the list, such as the extra cell, return null.
				if(position < list.size())
					return list.get(position);
				else
					return null;
			}

	        @Override
	        public long getItemId(int position) {
		        return position;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	        	// A new cell is inflated on every call; convertView is not reused.
	        	View view = getActivity().getLayoutInflater()
						.inflate(R.layout.layout_topic_fragment_grid_item, null);
	        	ImageView icon = (ImageView) view.findViewById(R.id.icon);
	        	TextView title = (TextView) view.findViewById(bingo.touch.core.R.id.title);
	            // Cells at or past count or the list end keep the bare layout and get no click
	            // listener.
	            if(position < count && position < list.size() && list.size() > 0){
				final AppCachModel model = list.get(position);
				title.setText(model.getAppName());
				// The icon is loaded only when isShowIcon is exactly "1"; otherwise the icon view
				// keeps what the layout gives it.
				if(model.getIsShowIcon()!=null && model.getIsShowIcon().equals("1")){
					ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getSmallIcon()), icon, new DisplayImageOptions.Builder()
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.imageScaleType(ImageScaleType.NONE)
							.build());
				}
					view.setOnClickListener(new View.OnClickListener() {

				   		@Override
				   		public void onClick(View v) {
				   			// The browser receives the app name as "title" and its address as
				   			// "URL".
				   			Intent intent = new Intent(PoliceMediaActivity.this, BrowserActivity.class);
				   			intent.putExtra("title", model.getAppName());
				   			intent.putExtra("URL", model.getAppUrl());
				   			startActivity(intent);

				   		}
				   	});
	            }
	        	return view;
	        }
		};
		listView.setAdapter(adapter);
	}

	
}
