/*
 * Lists the light apps of one configured category ("interactionID") for the current area. A
 * presenter fills the shared appModeListTemp and reports back through handler messages. On
 * LOAD_SUCCESS the adapter is refreshed, the list height is recomputed and the spinner is hidden.
 * The empty view also becomes a tap-to-retry target. Changing the city reloads the list with the
 * refresh flag set.
 */
package com.quaviro.sled.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.JMTFragment;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppCachModel;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.presenter.ILightAppPresenter;
import com.quaviro.sled.presenter.impl.LightAppPresenter;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.util.ListViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InteractionFragment extends JMTFragment {
	
	private ListView interactionListView;
	private BaseAdapter interactionAdapter;
	/**
	 * Read from the config once, when the class is initialised, and passed as the category of
	 * every request.
	 */
	protected static final String CATEGORY = ParseConfig.getInstance().getCfgString("interactionID") ;
	
	/**
	 * Name of the area last loaded; initViews loads only when the current name differs from it,
	 * which includes the first time, when it is null.
	 */
	private String areaNameCach = null ;
	private View loading2 ;
	private TextView tv2 ;
	private AreaModel curreantArea ;
	private ILightAppPresenter ligntAppPresenter ;
	
	/**
	 * Filled by the presenter and read directly by the adapter, so the adapter sees new rows only
	 * after notifyDataSetChanged in success.
	 */
	protected List<AppCachModel> appModeListTemp = new ArrayList<>() ;
	
	
	/**
	 * Icons are cached in memory and on disk and drawn as circles.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder() 
			.cacheInMemory(true) 
			.cacheOnDisk(true) 
			.displayer(new CircleBitmapDisplayer())
			.build();
	
	
	/**
	 * The presenter receives this handler in onCreateView2 and posts to it; msg.what selects the
	 * case, and LOAD_SUCCESS is the case that updates the list.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_ERROR:
				error(msg) ;
				break;
			case LOAD_SUCCESS:
				success(msg) ;
				break;
			case NO_DATA:
				noData(msg) ;
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	
	private void noData(Message msg) {
		
	}

	private static final int LOAD_ERROR = 0 ;
	private static final int LOAD_SUCCESS = 1 ;
	private static final int NO_DATA = 2 ;

	private void error(Message msg) {
		
	}

	private void success(Message msg) {
		interactionAdapter.notifyDataSetChanged();
		// Recomputes the list height from its rows after the data changes.
		new ListViewUtil().setListViewHeightBaseOnChildren(interactionListView);
		loading2.setVisibility(View.GONE);
		
		// The empty view only gets its text and retry action after a success. A tap shows the
		// spinner, clears the text and removes the listener before reloading, so a second tap does
		// nothing until the next success.
		tv2.setText(getResources().getString(R.string.no_data_tips));
		tv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loading2.setVisibility(View.VISIBLE);
				tv2.setOnClickListener(null);
				tv2.setText("");
				loadDataInteraction(true) ;
			}
		});
	}

	@Override
	protected View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_interaction, null);
		// initParam asks this presenter for the current area, so the presenter must exist before
		// initParam runs.
		ligntAppPresenter = new LightAppPresenter(getActivity() , handler) ;
		return rootView;
	}
	
	@Override
	protected void initParam() {
		super.initParam();
		setOpenCityMonitor(true);
		setOpenUserChangeMonitor(true);
		curreantArea = ligntAppPresenter.getCurrentAreaModel() ;
	}
	
	@Override
	public void cityChange(Intent intent) {
		super.cityChange(intent);
		// No null check here: the intent must carry an AreaModel under "AREA_FLAG", or the
		// getAreaId call in loadDataInteraction fails.
		curreantArea = (AreaModel) intent.getSerializableExtra("AREA_FLAG");
		loadDataInteraction(true)  ;
	}
	
	
	@Override
	protected void initViews() {
		super.initViews();
		loading2 = findViewById(R.id.loading2);
		interactionListView = (ListView) findViewById(R.id.listView);

		tv2 = new TextView(getActivity());
		tv2.setGravity(Gravity.CENTER);
		// tv2 is shown by the ListView whenever the adapter reports no rows.
		interactionListView.setEmptyView(tv2);

		initAdapter();
		String name = curreantArea.getName();
		// Example: coming back with the same area name skips the request; a new name or the first
		// pass (null cache) shows the spinner and loads without forcing a refresh.
		if(areaNameCach == null || !areaNameCach.equals(name)){
			areaNameCach = name;
			loading2.setVisibility(View.VISIBLE);
			loadDataInteraction(false);
		}
	}


	
	private void initAdapter() {
		interactionAdapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				// Recycled rows are reused, but the child views are looked up again on every bind.
				if(convertView == null){
					convertView = inflater.inflate(R.layout.jmt_menu_item_new, parent, false);
				}
			
				ImageView iconView = (ImageView) convertView.findViewById(R.id.left_logo);
				TextView nameTv = (TextView) convertView.findViewById(R.id.middle_title);
				
				final AppCachModel model = appModeListTemp.get(position);
				String name = model.getAppName();
				// Apps of business-area type 2 are prefixed with the area name, giving
				// "[area]name". If building the prefix throws, the plain app name is kept.
				if(model.getBusinessAreaType() == 2){
					try {
						name = "["+curreantArea.getName() + "]" + name ;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
									
				nameTv.setText(name);
				String fileUrl = HttpRequestClient.getFileUrl(model.getSmallIcon());
				ImageLoader.getInstance().displayImage(fileUrl, iconView, options);
				
				// The flag is written on the model at every bind, before any click can use it.
				model.setAppFlag("DEV");
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Sets action sheet type 1 on the model before handing it to
						// AppUtil.startAppAuchCheck.
						model.setActionSheetType(1);
						AppUtil.startAppAuchCheck(activity, null, model);
					}
				});
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return appModeListTemp.get(position);
			}
			
			@Override
			public int getCount() {
				return appModeListTemp.size();
			}
		};
		interactionListView.setAdapter(interactionAdapter);
	}
	
	
	public void loadDataInteraction(boolean isRefresh){
		
		// Passes the shared list for the presenter to fill; isRefresh is forwarded unchanged.
		ligntAppPresenter.getLightApp(appModeListTemp, curreantArea.getAreaId(), CATEGORY,isRefresh);
	}
}
