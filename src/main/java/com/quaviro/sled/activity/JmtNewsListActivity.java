/*
 * Shows a paged news list for the selected area, with pull-to-refresh and scroll-triggered
 * load-more. At start it fills the adapter from up to ten cached items, then starts an automatic
 * refresh. Each fetch runs on a worker thread and posts its result back to the UI thread. The
 * fetch, the scroll listener and the refresh handler share the flags isRefresh and isLoadMore plus
 * currentPage and hasMore; these decide whether a response replaces the list or is appended to it.
 * A city change updates the titles and triggers another refresh.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.adapter.JmtNewsListAdapter;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.model.JmtNewsModel;
import com.quaviro.sled.util.ListViewTool;
import com.quaviro.sled.widget.LoadingMoreLayout;
import com.quaviro.util.NetworkUtil;
import com.brivono.activity.JmtCityListActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JmtNewsListActivity extends JMTBaseActivity {

    /**
     * 返回码
     */
    private static final int REQUEST_CODE = 0x0a;
    protected ListView listView;
    private JmtNewsListAdapter adapter;
    private LoadingMoreLayout loadingMore;

    private PtrClassicFrameLayout mPtrFrame;

    private TextView cityTitle;
    private View cityView;
    private TextView titleCenter;
    private String newsDomain;
    private String cityId;
    private String areaId;
    private String newsInfoId;
    private String newsPicId;
    private String areaNameCache;
    /**
     * Profile tag set on every saved news model; it is the key used to load and delete the stored
     * cache.
     */
    private String SIMPLE_NEWS_LIST = "simple.news.list";
    /**
     * Taken from the selected location when the activity is constructed, replaced on a city
     * change, and handed back in the result Intent when leaving.
     */
    private AreaModel mAreaModel = Location.getSelectArea();

    /**
     * Starts true, so the scroll listener cannot begin a load-more until the first refresh
     * response has been handled.
     */
    private boolean isRefresh = true;
    /**
     * Next page number to request; it advances only after a full page arrives.
     */
    private int currentPage = 1;
    /**
     * Each request asks for pageSize * 2 = 10 items, and exactly 10 returned items counts as a
     * full page.
     */
    private int pageSize = 5;
    protected View back;
    protected View location;
    protected View noDataTip;
    protected int extend = -1;
    private boolean isFist = true;
    private boolean isLoadMore = false;
    /**
     * Items loaded from storage at start. The error path also checks them to decide which page
     * comes next.
     */
    private List<JmtNewsModel> cachList = new ArrayList<JmtNewsModel>();
    /**
     * True only when the last successful parse returned a full page; the load-more footer shows
     * this value.
     */
    private boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_news);
    }

    protected void initViews() {
        this.setOpenCityMonitor(true);
        super.initViews();
        View titleBarLayout = findViewById(bingo.touch.core.R.id.head_bar_layout);
        titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
        back = findViewById(bingo.touch.core.R.id.back_view);
        location = findViewById(R.id.location_image_view);
        noDataTip = findViewById(R.id.no_data_tip);
        cityView = findViewById(R.id.city_layout);
        cityTitle = (TextView) findViewById(R.id.province_text_view);
        titleCenter = (TextView) findViewById(R.id.index_news_text_view);
        titleCenter.setText(getActivity().getResources().getString(R.string.area_police_news, mAreaModel.getName()));
        // Assigns listView, adapter and mPtrFrame; intData, called from initListeners, uses
        // adapter and mPtrFrame, so this must run first.
        initPush();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back returns the current area under "MODEL", with REQUEST_CODE as the
                // result code.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("MODEL", mAreaModel);
                intent.putExtras(bundle);
                setResult(REQUEST_CODE, intent);
                finish();
            }

        });

        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JmtCityListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("ISNEEDPROVINCE", isNeedProvince);
                bundle.putSerializable("MODEL", mAreaModel);
                intent.putExtras(bundle);
                // The city picker receives the current area and the inherited isNeedProvince flag
                // under the same request code.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        intData();
    }

    private void intData() {
        areaId = mAreaModel.getAreaId();
        cityTitle.setText(mAreaModel.getName());
        // Reads at most 10 cached items. If exactly 10 come back, page 1 is treated as already
        // shown and currentPage becomes 2; with 7 items it stays 1.
        cachList = JmtNewsModel.getList(SIMPLE_NEWS_LIST, pageSize * 2);
        if (null != cachList && cachList.size() > 0) {
            if (cachList.size() == pageSize * 2) {
                currentPage++;
            }
            adapter.replaceAll(cachList);
        }
        // Starts the refresh 100 ms later through the frame, which runs onRefreshBegin and resets
        // currentPage to 1.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * Resets state the same way onRefreshBegin does, then fetches page 1.
     */
    private void getRefreshData() {
        isRefresh = true;
        isLoadMore = false;
        currentPage = 1;
        getRemoteSimpleNews();
    }

    @Override
    public void cityChange(Intent intent) {
        super.cityChange(intent);
        if (null != intent) {
            // The new area arrives as the "AREA_FLAG" extra; titles are updated before the refresh
            // is posted.
            mAreaModel = (AreaModel) intent.getSerializableExtra("AREA_FLAG");
            areaId = mAreaModel.getAreaId();
            cityTitle.setText(mAreaModel.getName());
            titleCenter.setText(getActivity().getResources().getString(R.string.area_police_news, mAreaModel.getName()));
            mPtrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.autoRefresh();
                }
            }, 100);
        }
    }

    /**
     * 初始化新闻适配器
     */
    private void initAdapter() {
        adapter = new JmtNewsListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load-more starts only when no refresh or load-more is pending, the last batch was
                // full, and the list has reached its bottom.
                if (!isRefresh && !isLoadMore && hasMore && ListViewTool.isListViewReachBottomEdge(listView)) {
                    // Set before the request starts, so later onScroll calls during the fetch
                    // cannot start a second load-more.
                    isLoadMore = true;
                    isRefresh = false;
                    getRemoteSimpleNews();
                }
            }
        });
    }

    private void initPush() {
        listView = (ListView) findViewById(R.id.pull_refresh_list);
        initAdapter();
        loadingMore = new LoadingMoreLayout(this);
        listView.addFooterView(loadingMore);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Without a network the refresh ends at once with a toast, and the paging flags
                // are left as they were.
                if (!NetworkUtil.networkIsAvailable(getActivity())) {
                    mPtrFrame.refreshComplete();
                    toast.setText("当前网络不可用，请检查你的网络设置。");
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    noDataTip.setVisibility(View.GONE);
                    isRefresh = true;
                    isLoadMore = false;
                    currentPage = 1;
                    getRemoteSimpleNews();
                }
            }
        });
    }

    private void getRemoteSimpleNews() {
        new Thread() {
            public void run() {
                String result = "";
                // For page 1 the request is "news/getNews?pageNo=1&pageSize=10".
                String URL = "news/getNews?pageNo=" + currentPage + "&pageSize=" + pageSize * 2;
                try {
                    result = HttpRequestClient.doWebRequest(URL);
                    JSONObject data = new JSONObject(result);
                    final List<JmtNewsModel> tempSimpleNews = new ArrayList<>();
                    // When "dataIsNull" is true, nothing is parsed, the result list stays empty,
                    // and hasMore keeps its previous value.
                    if (!data.getBoolean("dataIsNull")) {
                        JSONArray jsonArray = data.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // The stored cache is cleared only when a refresh returns at least
                            // one item. An empty response leaves the old cache in place.
                            if (isRefresh) {
                                JmtNewsModel.deleteList(SIMPLE_NEWS_LIST);
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                JmtNewsModel simpleNewsModel = new JmtNewsModel();
                                simpleNewsModel.loadFromJSONObject(temp);
                                simpleNewsModel.setNewsProfile(SIMPLE_NEWS_LIST);
                                // Only refresh results are saved, so after a non-empty refresh the
                                // stored cache holds just that refresh's items.
                                if (isRefresh) {
                                    simpleNewsModel.save();
                                }
                                tempSimpleNews.add(simpleNewsModel);
                            }
                            // Ten items advance the page and set hasMore; seven items clear
                            // hasMore and leave the page unchanged.
                            if (tempSimpleNews.size() == (pageSize * 2)) {
                                currentPage++;
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty refresh keeps the list already shown. isRefresh is cleared
                            // either way, which lets load-more start.
                            if (isRefresh) {
                                if (tempSimpleNews.size() > 0) {
                                    adapter.replaceAll(tempSimpleNews);
                                }
                                isRefresh = false;
                            } else if (isLoadMore) {
                                if (tempSimpleNews.size() > 0) {
                                    adapter.addData(tempSimpleNews);
                                }
                                isLoadMore = false;
                            }
                            // The footer and the pull header are updated after every successful
                            // response, whether it was a refresh or a load-more.
                            loadingMore.setHasMore(hasMore);
                            mPtrFrame.refreshComplete();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With 10 cached items, the first failed refresh moves currentPage
                            // from 1 back to 2, so the cached page stays counted as loaded.
                            // isRefresh stays true here, so load-more remains blocked until a
                            // later refresh succeeds.
                            if (isFist && cachList.size() == (pageSize * 2)) {
                                isFist = false;
                                currentPage++;
                            }
                            if (isRefresh && cachList.size() == (pageSize * 2)) {
                                currentPage = 2;
                            }
                            isLoadMore = false;
                            mPtrFrame.refreshComplete();
                        }
                    });
                }
            }
        }.start();
    }

}
