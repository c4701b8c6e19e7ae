/*
 * Lists the interaction light apps for the current area and handles taps on them. A
 * LightAppPresenter, built with this fragment's handler, is given the shared appModeListTemp list,
 * the area id and a configured category, and reports back as LOAD_SUCCESS, LOAD_ERROR or NO_DATA
 * messages. The handler updates the list or shows a tap-to-retry tip. Success and error also set
 * the static isFinish and call EInteractionConsultFragment.refreshComplete. Tapping a row passes
 * that app to AppUtil.startAppAuchCheck.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.JMTFragment;
import com.quaviro.sled.activity.interaction.EInteractionConsultFragment;
import com.quaviro.sled.adapter.EInteractionAdapter;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.model.AppCachModel;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.presenter.ILightAppPresenter;
import com.quaviro.sled.presenter.impl.LightAppPresenter;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.util.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

public class EInteractionFragment extends JMTFragment implements AdapterView.OnItemClickListener{

	/**
	 * Read once from configuration under "interactionID" when the class loads.
	 */
	protected static final String CATEGORY = ParseConfig.getInstance().getCfgString("interactionID");
	private AreaModel curreantArea;
	private TextView tv2;
	private View loading2;
	private String areaNameCach = null;
	
	private ListView	interactionListView;
	private EInteractionAdapter adapter;
	/**
	 * One list instance is passed to the presenter on each load and handed to the adapter on
	 * success.
	 */
	protected List<AppCachModel> appModeListTemp = new ArrayList<AppCachModel>();
	private ILightAppPresenter ligntAppPresenter;
	
	public static boolean isFinish = false;
	private static final int LOAD_ERROR = 0;
	private static final int LOAD_SUCCESS = 1;
	private static final int NO_DATA = 2;
	
	
	/**
	 * The presenter posts its result codes here, so UI work runs on this handler's thread.
	 */
	Handler handler = new Handler() {
		 
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_ERROR:
				error(msg);
				isFinish = true;
				EInteractionConsultFragment.refreshComplete();
				break;
			case LOAD_SUCCESS:
				success(msg);
				isFinish = true;
				EInteractionConsultFragment.refreshComplete();
				break;
			// No data only shows the retry tip; it neither sets isFinish nor calls
			// refreshComplete.
			case NO_DATA:
				noData(msg);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Clearing the click listener on tap stops a second tap from starting another load while the
	 * reload with refresh true runs.
	 */
	private void noData(Message msg) {
		loading2.setVisibility(View.GONE);
		tv2.setText(getResources().getString(R.string.no_data_tips));
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loading2.setVisibility(View.VISIBLE);
				tv2.setOnClickListener(null);
				tv2.setText("");
				loadDataInteraction(true);
			}
		});
	}

	/**
	 * An error shows the same retry tip as an empty result.
	 */
	private void error(Message msg) {
		noData(msg);
		isFinish = true;
		EInteractionConsultFragment.refreshComplete();
	}

	private void success(Message msg) {
		loading2.setVisibility(View.GONE);
		adapter.replaceAll(appModeListTemp);
		// The ListView height is worked out again from its rows after the data changes.
		new ListViewUtil().setListViewHeightBaseOnChildren(interactionListView);
	}
	
	
	@Override
	protected View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_interaction,null);
		// The presenter gets the handler so that its results come back as messages.
		ligntAppPresenter = new LightAppPresenter(getActivity(), handler);
		return rootView;
	}
	
	@Override
	protected void initParam() {
		super.initParam();
		setOpenCityMonitor(true);
		setOpenUserChangeMonitor(true);
		curreantArea =  ligntAppPresenter.getCurrentAreaModel();
	}
	

	@Override
	public void cityChange(Intent intent) {
		super.cityChange(intent);
		// Only the area is replaced; the next loadDataInteraction uses it.
		curreantArea = (AreaModel) intent.getSerializableExtra("AREA_FLAG");
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		loading2 = findViewById(R.id.loading2);
		interactionListView = (ListView)findViewById(R.id.listView);
		
		// tv2 is added to the list's parent and set as its empty view, so it shows while the
		// adapter is empty and holds noData's text.
		tv2 = new TextView(getActivity());
		tv2.setGravity(Gravity.CENTER);
		((ViewGroup) interactionListView.getParent()).addView(tv2);
		interactionListView.setEmptyView(tv2);
		
		adapter = new EInteractionAdapter(getActivity());
		interactionListView.setAdapter(adapter);
		interactionListView.setOnItemClickListener(this);
		interactionListView.setDividerHeight(0);
		
		curreantArea.getName();
		// The first load passes isRefresh false; the retry tip later passes true.
		loadDataInteraction(false);
	}
	
	
	public void loadDataInteraction(boolean isRefresh){
		ligntAppPresenter.getLightApp(appModeListTemp, curreantArea.getAreaId(), CATEGORY,isRefresh);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The position indexes the adapter, and the action sheet type is set on the item before it
		// is passed on.
		final AppCachModel tag = adapter.getItem(position);
		tag.setActionSheetType(1);
		AppUtil.startAppAuchCheck(activity, null, tag);
	}
	
}
