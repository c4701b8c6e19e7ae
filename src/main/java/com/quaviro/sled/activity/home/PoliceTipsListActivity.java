/*
 * Fills a paging list of police tips, first from the stored copy and then from the network. The
 * base class's request is set up by getBaseUrl, getHttpType and getParams_2, and its result comes
 * back to Success or Failure. Success parses a JSON array of tips. Page 1 replaces both the shown
 * rows and the stored copy for this channel, while later pages only append. currentPage advances
 * only after a full page, which also sets hasMore.
 */
package com.quaviro.sled.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.activity.PushWebActivity;
import com.quaviro.sled.adapter.PoliceTipsListAdapter;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.PoliceTipsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Police tips (警示信息), opened by AppUtil for the POLICE_ALERT app key: the articles of the tips
 * channel of the portal (policeTipsList setting), a page at a time, pulled down to refresh; the
 * first page is kept (PoliceTipsModel) and shown at once on the next visit. A row opens the
 * article (policeTipsDetails).
 */
public class PoliceTipsListActivity extends PagingListActivity {
	/**
	 * Used both as the channel id in the address and as the key under which tips are stored and
	 * cleared.
	 */
	static final String TIP_LIST_ID = "POLICE_ALERT";
	/**
	 * A page of exactly this many tips means another may follow.
	 */
	static final int PAGE_SIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jmt_police_tips_list);
	}

	@Override
	protected void initViews() {
		super.initViews();
		((TextView) findViewById(R.id.head_bar_title_view)).setText("警示信息");
		findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listView = (ListView) findViewById(R.id.list_view);
		noDataTip = findViewById(R.id.no_data_tip);
		PoliceTipsListAdapter tipsAdapter = new PoliceTipsListAdapter(this);
		initPagingList(tipsAdapter);
		// The stored tips fill the adapter after it is handed to the paging list, so the last
		// first page shows until the network answers.
		tipsAdapter.replaceAll(PoliceTipsModel.getPoliceTipsList(TIP_LIST_ID));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PoliceTipsModel tip = (PoliceTipsModel) parent.getItemAtPosition(position);
				startActivity(new Intent(getActivity(), PushWebActivity.class).putExtra(PushWebActivity.TITLE, tip.getName())
						.putExtra(PushWebActivity.URL, HttpRequestClient.WEB_POLICE_TIPS_DETAILS_URL + "id=" + tip.getId()));
			}
		});
		// The network load starts right after the stored tips are shown.
		refreshData();
	}

	@Override
	protected void Success(String response) {
		try {
			JSONArray array = new JSONArray(response);
			List<PoliceTipsModel> page = new ArrayList<PoliceTipsModel>();
			// Page 1 comes from the first load or a pull-down. It clears the shown rows and the
			// stored copy before adding, so a refresh never shows a tip twice.
			if (currentPage == 1) {
				adapter.getDataSource().clear();
				PoliceTipsModel.clearByTipListId(TIP_LIST_ID);
			}
			for (int i = 0; i < array.length(); i++) {
				PoliceTipsModel tip = new PoliceTipsModel();
				tip.loadFromJSONObject(array.getJSONObject(i));
				tip.setTipListId(TIP_LIST_ID);
				// Only the first page is stored; later pages are kept in memory only.
				if (currentPage == 1) tip.save();
				page.add(tip);
			}
			adapter.addData(page);
			// Ten tips on page 1 set hasMore and move to page 2, while seven leave currentPage at
			// 1 and stop paging. A last page that happens to be full leads to one more request,
			// which comes back short.
			hasMore = page.size() == PAGE_SIZE;
			if (hasMore) currentPage++;
		} catch (Exception e) {
			// A parse failure is handled like a failed request. The return keeps onRefreshComplete
			// from running a second time.
			Failure(e.getMessage());
			return;
		}
		onRefreshComplete();
	}

	@Override
	protected void Failure(String responseTip) {
		// The same message is shown whatever failed, and the refresh indicator is always stopped.
		toast.setText("警示信息加载失败");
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
		return HttpRequest.HttpType.GET;
	}

	/** The page asked for is in the address: a GET sends no form fields. */
	@Override
	protected String getBaseUrl() {
		return HttpRequestClient.WEB_POLICE_TIPS_LIST_URL + "channelId=" + TIP_LIST_ID + "&pageNo=" + currentPage + "&pageSize=" + PAGE_SIZE;
	}
}
