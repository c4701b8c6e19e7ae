/*
 * Shows a paged list of consultation entries fetched by HTTP POST, with pull-to-refresh and
 * load-more. Each load runs on a new thread. getData builds the page URL from the static pageNum,
 * parses the "DATAS" array, and posts each entry to the main thread as a map of attrTitle,
 * attrDate and attrId. loadDatas then posts one last step that updates the tip, ends the refresh
 * and load indicators and hides the loading view. Refresh clears the list and restarts at page 1,
 * while load-more advances pageNum and appends the next page.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.http.HttpRequest;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.MyAffairModel;
import com.quaviro.sled.view.JmtConsultMoreView;
import com.quaviro.sled.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JmtConsultMoreActivity extends JMTBaseActivity{

	private View loading;
	private PullRefreshListView listView;
	private BaseAdapter adapter;
	private List<Map<String,Object>> consultList = new ArrayList<Map<String,Object>>();
	private int index;
    private JSONArray results;
    private boolean refreshing;
    private TextView tv;
    /**
     * Static, so it outlives one screen. onCreate and the back button reset it to 1, so each new
     * visit starts at the first page.
     */
    private static int pageNum = 1;
    /**
     * These constants go into the query string. With pageNum 1 the request ends in
     * pageNum=1&pageSize=20&hasPwd=0&hasAnswer=1&isVisiable=0.
     */
    private static final int pageSize = 20;
    private static final int hasPwd = 0;
    private static final int hasAnswer = 1;
    private static final int isVisiable = 0;
    
	protected MyAffairModel model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageNum = 1;
		setContentView(R.layout.jmt_consult_more_activity);
	}
	
	protected View backView;

	@Override
	protected void initViews() {
		super.initViews();
		backView = this.findViewById(bingo.touch.core.R.id.back_view);
		loading = this.findViewById(R.id.loading);
		tv = (TextView) findViewById(com.quaviro.sdk.R.id.tip);
		// Runs after backView is found, so the listener has a view to attach to. initPush must run
		// before loadDatas, which uses the list view and adapter that initPush creates.
		initListeners();
		initPush();
		loadDatas();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageNum = 1;
				onBackPressed();
			}
		});
	}
	
	private void initPush(){
		
		listView = (PullRefreshListView) findViewById(R.id.pull_refresh_list);
		//初始化adapter
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return consultList.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return JmtConsultMoreView.getConsultView(getActivity(),convertView, consultList.get(position));
			}
		};
		
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			
			@Override
			public void onLoading() {
				// The page number rises before the fetch, so the request asks for the page after
				// the last one shown.
				pageNum++;
				loadDatas();
				
			}
			
			@Override
			public void onRefreshing() {
				// The list, the last page's results and the page number are all reset. The
				// refreshing flag marks this load so the end-of-list check after the fetch can
				// apply to it.
				consultList.clear();
				adapter.notifyDataSetChanged();
				results = null;
				pageNum = 1;
				refreshing = true;
				loadDatas();
			}
		});
	}
	private void loadDatas(){

        new Thread(){
            @Override
            public void run() {
                loadRemoteData();
                // This step is posted after loadRemoteData returns, so it runs after every
                // per-entry add that getData posted earlier. The size check therefore sees the
                // whole page.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(consultList.size() > 0){
                            tv.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }else{
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(getResources().getString(R.string.toast_no_data));
                        }
                        listView.refreshComplete();
                        listView.loadComplete();
                        loading.setVisibility(View.GONE);
                        // The end-of-list toast needs a refresh in progress and a fetch that
                        // succeeded with an empty page. results stays null after a failed fetch,
                        // so no toast appears in that case.
                        if(refreshing && results != null && results.length() == 0){
                            toast.setText(getResources().getString(R.string.toast_end_of_list));
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        refreshing = false;
                    }
                });
            }
        }.start();
    }
	
	protected void loadRemoteData() {
		getData();
	}
	
	private void getData(){
        try {
            // pageNum is read on the worker thread when the request is built, so the page fetched
            // is whatever value the field holds at that moment.
            String address = HttpRequestClient.WEB_CONSULT_URL + "/nyw/forpagelist?pageNum="+pageNum+"&pageSize="+pageSize+"&hasPwd="+hasPwd+"&hasAnswer="+hasAnswer+"&isVisiable="+isVisiable;
			String datas = HttpRequestClient.doRequestCoreNoAuth(address,HttpRequest.HttpType.POST, null);
            JSONObject jsonObject = new JSONObject(datas);
            results = jsonObject.getJSONArray("DATAS");
            int len = results.length();
            for (int i=0;i<len;i++){
                JSONObject object=results.getJSONObject(i);
                Map<String,Object> map = new HashMap<String, Object>();
                map.put("attrTitle", object.get("qtitle"));
                map.put("attrDate",object.get("qtime"));
                map.put("attrId",object.get("forumid"));
                // The adapter's list changes on the main thread only, where the notify follows.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        consultList.add(map);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv.setText(getResources().getString(R.string.load_data_exception_onclick));
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            loadDatas();

                        }
                    });
                }
            });
        }
	}
}
