/*
 * Runs the home tab: it hosts four child fragments (topic, hot news, column, handle affairs)
 * inside one pull-to-refresh scroll view, tracks the selected area and lets the user pick another.
 * A pull, or the automatic pull posted at startup and after a city change, calls loadData, which
 * clears the static isFinish flags through start() and then asks each child fragment to load. The
 * static refreshComplete ends the pull only once all four flags are true again. initParam must run
 * before initViews, which shows name, and initViews must run before initListeners, which attaches
 * listeners to the views it found.
 */
package com.quaviro.sled.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.activity.JMTTabItemFragment;
import com.quaviro.sled.activity.JmtAppSearchListActivity;
import com.quaviro.sled.fragment.ColumnFragment;
import com.quaviro.sled.fragment.EHotAppFragment;
import com.quaviro.sled.fragment.EHotNewsFragment;
import com.quaviro.sled.fragment.ETopicFragment;
import com.quaviro.sled.fragment.HomeHandleAffairsFragment;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.view.PtrClassicRefreshLayout;
import com.quaviro.util.NetworkUtil;
import com.brivono.activity.JmtCityListActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 首页界面
 *
 */
public class EHomePageFragment extends JMTTabItemFragment {

    /**
     * Request code used when the city list is opened through startActivityForResult.
     */
    private final static int REQUEST_CODE = 10;

    private View titleBarLayout;
    private View searchBar;
    private TextView provinceTextView;
    private View cityLayout;
    /**
     * Static so the static refreshComplete can reach it; it holds the views of the most recently
     * built instance.
     */
    private static PtrClassicRefreshLayout mPtrFrame;
    private static ScrollView scrollView;

    private String name;
    /**
     * Area passed to the city list; replaced by the area broadcast and by cityChange.
     */
    private AreaModel mAreaModel;

    private ETopicFragment topicFragment;
    private EHotNewsFragment eHotNewsFragment;
    private ColumnFragment columnFragment;
    private HomeHandleAffairsFragment homeHandleAffairsFragment;

    @Override
    protected View onCreateView2(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.e_index_activity_, container,
                false);
        //接收地区选择广播消息
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mAreaModel = (AreaModel) intent.getSerializableExtra("AREA_FLAG");
            }
        }, new IntentFilter(CommonStatic.ACTION_CHANGE_AREA_AH));
        return rootView;
    }

    @Override
    protected void initParam() {
        super.initParam();
        setOpenCityMonitor(true);
        setOpenUserChangeMonitor(true);
        isNeedProvince = true;
        // name is captured here and only written to provinceTextView later in initViews.
        mAreaModel = Location.getSelectArea();
        name = mAreaModel.getName();
    }

    @Override
    public void userChange(Intent intent) {
        super.userChange(intent);
    }

    @Override
    public void cityChange(Intent intent) {
        super.cityChange(intent);
        mAreaModel = (AreaModel) intent.getSerializableExtra("AREA_FLAG");
        // provinceTextView comes from initViews, so this depends on the views already being found.
        provinceTextView.setText(mAreaModel.getName());
        //地区变更后再次刷新数据
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JmtCityListActivity.class);//选择地区列表界面
                Bundle bundle = new Bundle();
                // isNeedProvince is set true in initParam, so the city list is always told
                // province level is wanted.
                bundle.putBoolean("ISNEEDPROVINCE", isNeedProvince);
                bundle.putSerializable("MODEL",mAreaModel);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        /**
         * 下拉刷新
         */
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests scrollView rather than the passed content, so a pull starts only when the
                // scroll view is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no network the pull is closed at once and the isFinish flags are left
                // untouched.
                if (!NetworkUtil.networkIsAvailable(getActivity())) {
                    mPtrFrame.refreshComplete();
                    toast.setText("当前网络不可用，请检查你的网络设置。");
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                loadData();
            }
        });

        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JmtAppSearchListActivity.class);
                startActivity(intent);
            }
        });

        // Initial load: the same delayed autoRefresh used after a city change.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    private void loadData(){
        // start() must come before the child loads; otherwise stale true flags could let
        // refreshComplete close the pull before the new data arrives.
        start();
        topicFragment.loadTemplateData();
        homeHandleAffairsFragment.getData(true);
        eHotNewsFragment.loadData(true);
        columnFragment.loadData(true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ////////////////////////////下拉控件设置
        titleBarLayout = rootView.findViewById(R.id.layout_parent);
        titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));

        cityLayout = findViewById(R.id.city_layout);
        provinceTextView = (TextView) findViewById(R.id.province_text_view);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        mPtrFrame = (PtrClassicRefreshLayout) findViewById(R.id.index_pull_refresh_scrollview);
        // Horizontal drags are not taken as pulls.
        mPtrFrame.disableWhenHorizontalMove(true);

        mPtrFrame.setLastUpdateTimeRelateObject(this);

        topicFragment = (ETopicFragment) getFragmentManager().
                findFragmentById(R.id.topicFragment);
        eHotNewsFragment = (EHotNewsFragment) getFragmentManager().
                findFragmentById(R.id.eHotNewsFragment);

        columnFragment = (ColumnFragment) getFragmentManager().
                findFragmentById(R.id.columnFragment);

        homeHandleAffairsFragment = (HomeHandleAffairsFragment) getFragmentManager().
                findFragmentById(R.id.homeHandleAffairsFragment);

        provinceTextView.setText(name);


        searchBar = findViewById(R.id.search_bar);
        searchBar.setVisibility(View.GONE);

        findViewById(R.id.layout_search);

        titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
    }

    /**
     * Synchronized on the class so the four-flag check happens as one step. For example, with
     * three flags true and ColumnFragment.isFinish false nothing happens; the call made after the
     * last flag turns true posts the close and the scroll to top to BingoApplication.uiHandler.
     * EHotAppFragment.isFinish is not part of the check.
     */
    public static void refreshComplete() {
        synchronized (EHomePageFragment.class) {
            if (ETopicFragment.isFinish && EHotNewsFragment.isFinish
                    && HomeHandleAffairsFragment.isFinish && ColumnFragment.isFinish) {
                BingoApplication.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrame.refreshComplete();
                        scrollView.scrollTo(0, 0);
                    }
                });
            }
        }
    }

    /**
     * Sets all five flags true, after which refreshComplete's condition holds.
     */
    public static void reset() {
        ColumnFragment.isFinish = true;
        EHotAppFragment.isFinish = true;
        ETopicFragment.isFinish = true;
        EHotNewsFragment.isFinish = true;
        HomeHandleAffairsFragment.isFinish = true;
    }


    /**
     * Clears all five flags, including EHotAppFragment's, which refreshComplete does not read.
     */
    public static void start() {
        ColumnFragment.isFinish = false;
        EHotAppFragment.isFinish = false;
        EHotNewsFragment.isFinish = false;
        ETopicFragment.isFinish = false;
        HomeHandleAffairsFragment.isFinish = false;
    }

}
