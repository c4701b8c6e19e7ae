/*
 * Shows a grid of light apps for the selected area and a configured category, collapsed to three
 * tiles plus a "more" tile that expands to all apps and a collapse tile. The presenter is built
 * with this fragment's handler in onCreateView2, so it must exist before initViews calls loadData.
 * The presenter fills the shared listContainer and reports back through handler messages. Success
 * and error both set the static isFinish flag and tell EHomePageFragment that refresh is complete,
 * while message 3 only rebuilds the grid.
 */
package com.quaviro.sled.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.JMTFragment;
import com.quaviro.sled.activity.home.EHomePageFragment;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AppCachModel;
import com.quaviro.sled.presenter.impl.LightAppPresenter;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.sled.widget.LineGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ColumnFragment extends JMTFragment {
	/**
	 * Static, so it is shared by every instance; it becomes true once a success or error message
	 * has been handled.
	 */
	public static boolean isFinish = false;
	private LineGridView gridView;
	private final static int LOAD_SUCCESS = 1;
	private final static int LOAD_ERROR = 0;
	/**
	 * Number of app tiles shown while the grid is collapsed, and the count restored by the
	 * collapse tile.
	 */
	private int defaultCount = 3;
	private LightAppPresenter lightAppPresenter;
	/**
	 * Category id read from config once, when the instance is constructed, and sent with every
	 * load request.
	 */
	private String APPCATEGORYID = ParseConfig.getInstance().getCfgString("JingMinHuDongID");
	/**
	 * Filled by the presenter, which receives this list, and read directly by the adapter built in
	 * setListView.
	 */
	private List<AppCachModel> listContainer = new ArrayList<AppCachModel>();
	@Override
	protected View onCreateView2(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Load results come back as messages to the handler below rather than as return values.
		lightAppPresenter = new LightAppPresenter(getActivity(), handler);
		rootView = inflater.inflate(R.layout.fragment_column, container, false);
		return rootView;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		gridView = (LineGridView) findViewById(R.id.listview);
		loadData(false);
	}

	/**
	 * Requests apps for the currently selected area's id; isRefresh is passed through to the
	 * presenter unchanged.
	 */
	public void loadData(boolean isRefresh){
		lightAppPresenter.getLightAppGroup(listContainer, Location.getSelectArea().getAreaId(), APPCATEGORYID, isRefresh);
	}
	
	private void initGrid(){
		// With an empty list no adapter is set, so the grid keeps whatever it showed before.
		if(listContainer.size() > 0){
			setListView(gridView, listContainer, defaultCount);
		}
	}

	/**
	 * count is how many app tiles to show; each toggle tile rebuilds the grid with a fresh adapter
	 * and a new count.
	 */
	private void setListView(final LineGridView listView,final List<AppCachModel> list,final int count){
		BaseAdapter adapter = new BaseAdapter() {
			// collapsed: "count" items plus a "more" item; expanded: all items plus a "collapse" item
			@Override
			public int getCount() {
				// Trace with 5 apps: collapsed (count 3) gives 4 cells, three apps plus "more";
				// expanded (count 5) fails the first test, passes 5 > 3 and 5 == 5, giving 6
				// cells, all apps plus collapse; with 2 apps it returns 2 and no toggle appears.
				if (list.size() > count) {
					return count + 1;
				} else if(list.size() > defaultCount && list.size() == count){
					return list.size() + 1;
				}else
					return list.size();
			}
			@Override
			public Object getItem(int position) {
				if (position < list.size()) {
					return list.get(position);
				}
				return null;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View view = null;
				// The "more" tile sits right after the first count apps and only exists when apps
				// are hidden; tapping it clears the adapter and rebuilds with count equal to the
				// full size.
				if (position == count && list.size() > count) {
					view = getActivity().getLayoutInflater().inflate(R.layout.column_grid_item_more, null);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							listView.setAdapter(null);
							setListView(listView, list, list.size());
						}
					});
				} else if(position == list.size()){
					view = getActivity().getLayoutInflater().inflate(R.layout.e_grid_item_more, null);
					ImageView icon = (ImageView) view.findViewById(R.id.icon);
					TextView title = (TextView) view.findViewById(bingo.touch.core.R.id.title);
					// The collapse tile reuses the generic more-item layout, swapping in a minus
					// icon and its own label.
					icon.setImageDrawable(getActivity().getResources().getDrawable(com.quaviro.sdk.R.drawable.minus_more_gray));
					title.setText("收起");
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							listView.setAdapter(null);
							setListView(listView, list, defaultCount);
						}
					});
				}  else {
					view = getActivity().getLayoutInflater().inflate(R.layout.layout_topic_fragment_grid_item, null);
					ImageView icon = (ImageView) view.findViewById(R.id.icon);
					TextView title = (TextView) view.findViewById(bingo.touch.core.R.id.title);
					// Guards against positions beyond the visible count or the list, leaving such
					// a cell as an empty tile without a click handler.
					if (position < count && position < list.size() && list.size() > 0) {
						final AppCachModel model = list.get(position);
						title.setText(model.getAppName());
						// The remote icon is loaded only when the model's flag equals "1";
						// otherwise the layout's default icon stays.
						if(model.getIsShowIcon() != null && model.getIsShowIcon().equals("1")){
							ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getSmallIcon()), icon, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build());
						}
                        view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
                                // The model is marked with action sheet type 1 before being handed
                                // to AppUtil.startAppAuchCheck along with the hosting activity.
                                model.setActionSheetType(1);
                                AppUtil.startAppAuchCheck(activity, null, model);
							}
						});
					}
				}
				return view;
			}
		};
		listView.setAdapter(adapter);
		
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_SUCCESS:
					initGrid();
					isFinish = true;
					EHomePageFragment.refreshComplete();
					break;
				case LOAD_ERROR:
					isFinish = true;
					EHomePageFragment.refreshComplete();
					break;
				// Message 3 only rebuilds the grid; it neither sets isFinish nor notifies the home
				// page.
				case 3:
					initGrid();
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};
}
