/*
 * Shows a fixed list of apps passed in through the fragment arguments under "key.model". It does
 * no loading of its own. With no items it shows the empty tip. The loading view is shown and then
 * hidden in the same initViews call. Tapping an item sets its action sheet type to 1 and passes it
 * to AppUtil.startAppAuchCheck.
 */
package com.quaviro.sled.activity.affairs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.JMTFragment;
import com.quaviro.sled.adapter.EAffairsSmallListAdapter;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.model.AppCachModel;
import com.quaviro.sled.model.AreaModel;

import java.util.ArrayList;
import java.util.List;

public class HandleAffairsItemFragment extends JMTFragment {
	private View loading;
	private ListView listView;
	private TextView noDataTip;
	private EAffairsSmallListAdapter mAdapter;
	private int count = 3;
	private List<AppCachModel> listContainer = new ArrayList();
	private AreaModel refreshCity = null;
	private final static int LOAD_ERROR = 0;
	private final static int LOAD_SUCCESS = 1;
	
	@Override
	protected View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_handle_affairs_item, container, false);
		return rootView;
	}
	
	@Override
	protected void initViews() {
		// The arguments replace the list entirely. Without arguments the list stays empty and the
		// tip is shown.
		Bundle bundle = this.getArguments();
		if(bundle!=null) {
			listContainer.clear();
			listContainer = (List<AppCachModel>) bundle.getSerializable("key.model");
		}else{
			listContainer.clear();
		}
		super.initViews();
		noDataTip = (TextView) rootView.findViewById(R.id.no_data_tip);
		loading = rootView.findViewById(R.id.loading);
		// fixData runs right after in the same call, so this view is hidden again before the first
		// frame.
		loading.setVisibility(View.VISIBLE);
		initPush();
		fixData();
	}
	
	@Override
	public void cityChange(Intent intent){
		refreshCity = (AreaModel)intent.getSerializableExtra("AREA_FLAG");
	}

	private void fixData(){
		try {
			// The adapter is filled only when there are items. Otherwise it keeps its empty state.
			if(listContainer.size()>0){
				noDataTip.setVisibility(View.GONE);
				mAdapter.replaceAll(listContainer);
			}else{
				noDataTip.setVisibility(View.VISIBLE);
			}
			loading.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void initPush() {
		listView = (ListView) rootView.findViewById(R.id.pull_refresh_list);
		mAdapter = new EAffairsSmallListAdapter(this.getActivity());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// No header offset is applied, so the position is used directly as the adapter
				// index.
				AppCachModel model = mAdapter
						.getItem(position);
				model.setActionSheetType(1);
				AppUtil.startAppAuchCheck(activity, null, model);
			}
		});
	}


}
