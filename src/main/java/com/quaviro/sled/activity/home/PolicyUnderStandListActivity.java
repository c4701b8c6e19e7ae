/*
 * Fills a paging list of policy letters, first from the stored copy and then from
 * PolicyUnderStandListThread instead of the base class's HTTP request. listDataService is
 * overridden to start that thread with pageNo and pageSize. Its success and error are passed to
 * the UI thread. showPage does the page bookkeeping, so Success and the HTTP settings are left
 * empty or null. Only rows with a link open a web page.
 */
package com.quaviro.sled.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.activity.PushWebActivity;
import com.quaviro.sled.adapter.PolicyUnderStandListAdapter;
import com.quaviro.sled.model.CachUnderStandListModel;
import com.quaviro.sled.model.PolicyUnderStandListModel;
import com.quaviro.sled.thread.PolicyUnderStandListThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Policy reading (政策解读), opened by AppUtil for the POLITICSL_READING app key: the published
 * letters of the consultation service (PolicyUnderStandListThread, SOAP querySolicitList), a page
 * at a time, pulled down to refresh; the first page is kept (CachUnderStandListModel) and shown at
 * once on the next visit. A row with a link opens it.
 */
public class PolicyUnderStandListActivity extends PagingListActivity {
	/**
	 * The key under which the first page is stored and cleared.
	 */
	static final String UNDER_STAND_ID = "POLITICSL_READING";
	static final int PAGE_SIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy_under_stand_details);
	}

	@Override
	protected void initViews() {
		super.initViews();
		((TextView) findViewById(R.id.head_bar_title_view)).setText("政策解读");
		findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listView = (ListView) findViewById(R.id.list_view);
		noDataTip = findViewById(R.id.no_data_tip);
		PolicyUnderStandListAdapter listAdapter = new PolicyUnderStandListAdapter(this);
		initPagingList(listAdapter);
		// The stored first page is shown before the thread answers.
		listAdapter.replaceAll(CachUnderStandListModel.getUnderStandList(UNDER_STAND_ID));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CachUnderStandListModel item = (CachUnderStandListModel) parent.getItemAtPosition(position);
				// Rows without a link ignore the tap.
				if (!TextUtils.isEmpty(item.getLinkUrl())) {
					startActivity(new Intent(getActivity(), PushWebActivity.class).putExtra(PushWebActivity.TITLE, item.getSolicitTitle())
							.putExtra(PushWebActivity.URL, item.getLinkUrl()));
				}
			}
		});
		refreshData();
	}

	/** The list comes from the SOAP service, not from an HTTP address. */
	@Override
	protected void listDataService() {
		Map<String, String> params = new HashMap<String, String>();
		// Read when the request is built, so changing currentPage later does not affect a request
		// already running.
		params.put("pageNo", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		new PolicyUnderStandListThread(params) {
			@Override
			public void success(final PolicyUnderStandListModel data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null model and a model with null data both become an empty page.
						showPage(data == null ? null : data.getData());
					}
				});
			}

			@Override
			public void error(final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Errors take the same path as a failed page, which shows a toast and
						// stops the refresh.
						Failure(e.getMessage());
					}
				});
			}
		}.start();
	}

	/** An empty or failed answer (no model) ends the list. */
	private void showPage(List<CachUnderStandListModel> page) {
		// An empty page on page 1 still clears the shown rows and the stored copy, then sets
		// hasMore to false.
		if (page == null) page = new ArrayList<CachUnderStandListModel>();
		if (currentPage == 1) {
			adapter.getDataSource().clear();
			CachUnderStandListModel.clearUnderStandListById(UNDER_STAND_ID);
		}
		for (CachUnderStandListModel item : page) {
			item.setUnderStandId(UNDER_STAND_ID);
			// Only page-1 items are saved, and only after the old copy was cleared.
			if (currentPage == 1) item.save();
		}
		adapter.addData(page);
		// Ten items mean more may follow and the next request asks for page 2; zero to nine end
		// the list.
		hasMore = page.size() == PAGE_SIZE;
		if (hasMore) currentPage++;
		onRefreshComplete();
	}

	/**
	 * Left empty because results arrive through showPage.
	 */
	@Override
	protected void Success(String response) {
	}

	@Override
	protected void Failure(String responseTip) {
		toast.setText("政策解读加载失败");
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
		onRefreshComplete();
	}

	@Override
	protected List<StringFormItem> getParams_2() {
		return null;
	}

	@Override
	protected HttpRequest.HttpType getHttpType() {
		// The HTTP settings are null because the overridden listDataService never makes the base
		// request.
		return null;
	}

	@Override
	protected String getBaseUrl() {
		return null;
	}
}
