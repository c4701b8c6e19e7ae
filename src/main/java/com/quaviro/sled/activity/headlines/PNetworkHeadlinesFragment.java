/*
 * Lists headlines with pull-to-refresh and loads the next page when the list is scrolled to the
 * bottom. initViews builds the list, adapter and footer, then shows cached rows from
 * HeadlinesModel and triggers an automatic refresh 100 ms later. getRemoteHeadlines requests a
 * page on a worker thread using start, length and fid, and parses the JSON. A refresh replaces the
 * stored rows and the adapter data, while a load-more appends to the adapter. The pull handler,
 * the scroll listener and the worker thread all share the flags isRefresh, isLoadMore and hasMore,
 * and the paging values start and fid.
 */
package com.quaviro.sled.activity.headlines;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.JMTTabItemFragment;
import com.quaviro.sled.adapter.HeadlinesListAdapter;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.HeadlinesModel;
import com.quaviro.sled.util.ListViewTool;
import com.quaviro.sled.widget.LoadingMoreLayout;
import com.quaviro.util.NetworkUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PNetworkHeadlinesFragment extends JMTTabItemFragment{
    private PtrClassicFrameLayout mPtrFrame;
    protected ListView listView;

    protected View location;
    protected View back;
    protected View noDataTip;
        
    private HeadlinesListAdapter adapter;
    
    /**
     * Starts true so the scroll listener cannot load more before the first refresh finishes.
     */
    private boolean isRefresh = true;
    private int start = 0;
    private int length = 10;
    protected int extend = -1;
    /**
     * Id of the first item on the newest refreshed page; it is sent with every request and cleared
     * on each pull.
     */
    private String fid = "";
    /**
     * Read only in the failure path, so cached rows are skipped at most once.
     */
    private boolean isFist = true;

    private boolean isLoadMore = false;
    private List<HeadlinesModel> cachList = new ArrayList<HeadlinesModel>();

    /**
     * Becomes true only when a page returns exactly length items.
     */
    private boolean hasMore = false;

    private LoadingMoreLayout loadingMore;

    @Override
    protected View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.e_p_network_headlines, null);
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        noDataTip=findViewById(R.id.no_data_tip);
        initPush();
        intData();
    }

    /**
     * If the cache holds a full page, say 10 rows, start becomes 10 and fid takes the first row's
     * id. With 7 rows, the rows are shown but start stays 0 and fid stays empty.
     */
    private void intData(){
        cachList = HeadlinesModel.getList(length);
        if(cachList != null && cachList.size() > 0){
            if(cachList.size() == length){
                start = start+cachList.size();
                fid = cachList.get(0).getId();
            }
            adapter.setDatas(cachList);
        }
        mPtrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * Must run before intData, which calls adapter.setDatas; initPush runs it and initViews calls
     * initPush first.
     */
    private void initAdapter() {
        adapter = new HeadlinesListAdapter(getActivity(), cachList);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // isLoadMore is set before the thread starts, so repeated onScroll calls at the
                // bottom start only one request.
                if(!isRefresh && hasMore && !isLoadMore){
                    if(ListViewTool.isListViewReachBottomEdge(listView)){
                        isLoadMore = true;
                        isRefresh = false;
                        getRemoteHeadlines();
                    }
                }
            }
        });
    }

    private void initPush() {
        listView = (ListView) findViewById(R.id.pull_refresh_list);
        initAdapter();

        loadingMore=new LoadingMoreLayout(getActivity());
        listView.addFooterView(loadingMore);

        mPtrFrame=(PtrClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Offline, the pull ends at once with a toast, and the rows already shown stay.
                if(!NetworkUtil.networkIsAvailable(getActivity())){
                    mPtrFrame.refreshComplete();
                    toast.setText("当前网络不可用，请检查你的网络设置。");
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }else {
                    noDataTip.setVisibility(View.GONE);
                    // Resets paging so the request fetches the first page with no fid.
                    isRefresh = true;
                    isLoadMore = false;
                    start = 0;
                    fid = "";
                    getRemoteHeadlines();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Allows a pull only when the list content is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void getRemoteHeadlines(){
        // The request runs off the UI thread; adapter and frame updates go back through
        // runOnUiThread.
        new Thread(){
            @Override
            public void run() {
                try {
                    // For example, start 10, length 10 and fid "abc" give
                    // "/art/list?start=10&length=10&isSimple=Y&fid=abc".
                    String url = "/art/list?start="+start+"&length="+length+"&isSimple=Y&fid="+fid;
                    String response = HttpRequestClient.doWebRequest(url);
                    JSONObject json = new JSONObject(response);

                    final List<HeadlinesModel> tempSimpleNews = new ArrayList<HeadlinesModel>();
                    // Only status "000" with a non-empty data array changes anything; otherwise
                    // the list stays empty and hasMore keeps its value.
                    if("000".equals(json.getString("status"))){
                        JSONArray array = json.getJSONArray("data");
                        if(array.length() > 0){
                            // A refresh wipes the stored rows and saves each new one, so the next
                            // cached start shows the latest first page; load-more pages are not
                            // stored.
                            if(isRefresh){
                                HeadlinesModel.deleteAll();
                            }
                            for(int i=0;i<array.length();i++){
                                JSONObject object = array.getJSONObject(i);
                                HeadlinesModel simpleNewsModel = new HeadlinesModel();
                                simpleNewsModel.loadFromJSONObject(object);
                                if(isRefresh){
                                    simpleNewsModel.save();
                                }
                                tempSimpleNews.add(simpleNewsModel);
                            }
                            // With 10 items, start advances by 10 and hasMore becomes true; with
                            // 6, hasMore becomes false and start stays put.
                            if(tempSimpleNews.size() == length){
                                start = start + tempSimpleNews.size();
                                hasMore = true;
                            }else{
                                hasMore = false;
                            }
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A refresh with results replaces the rows and records the first id as
                            // fid; an empty refresh keeps the old rows.
                            if(isRefresh){
                                if(tempSimpleNews.size() > 0){
                                    adapter.setDatas(tempSimpleNews);
                                    fid = tempSimpleNews.get(0).getId();
                                }
                                isRefresh = false;
                            }else if(isLoadMore){
                                if(tempSimpleNews.size() > 0){
                                    adapter.addDatas(tempSimpleNews);
                                }
                                isLoadMore = false;
                            }
                            // The footer shows whether another page can load.
                            loadingMore.setHasMore(hasMore);
                            mPtrFrame.refreshComplete();
                        }
                    });

                } catch (Exception e) {
                    // If the request fails after a full cached page, start moves past those 10
                    // rows. The first failure adds 10, and a failed refresh sets start to 10 and
                    // takes fid from the cache.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isFist && cachList.size() == length){
                                isFist = false;
                                start = start + cachList.size();
                            }
                            if(isRefresh && cachList.size() == length){
                                start = cachList.size();
                                fid = cachList.get(0).getId();
                            }
                            // Cleared so a later scroll to the bottom can try again.
                            isLoadMore = false;
                            mPtrFrame.refreshComplete();
                        }
                    });
                }
            }
        }.start();
    }

}
