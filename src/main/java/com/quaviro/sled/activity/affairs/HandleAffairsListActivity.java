/*
 * Shows a category's apps as swipeable tabs, one tab per group in listContainer, for the area
 * picked in the title bar. onCreate reads the category id, type and title from the intent.
 * initViews builds the presenter with the handler and calls getData(false), which hands
 * listContainer, the area id and the category id to the presenter. Messages on the handler then
 * hide the loading view or rebuild the tabs from listContainer. A city change or message 3 reloads
 * with the refresh flag set. CAN_REFRESHUI gates every rebuild, and finish clears it before
 * stopping the presenter.
 */
package com.quaviro.sled.activity.affairs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AffairsProfileModel;
import com.quaviro.sled.model.AppCachModel;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.presenter.ISecondaryAppPresenter;
import com.quaviro.sled.presenter.impl.SecondaryAppsPresenter;
import com.obdelin.view.TabBottomView;
import com.obdelin.view.adapter.TabsFragmentPagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HandleAffairsListActivity extends JMTBaseActivity implements View.OnClickListener
{
    private TabBottomView tabView;
    private TabsFragmentPagerAdapter tabsAdapter;
    private ViewPager viewPager;
    private View backView;
    private View titleBarLayout;
    private TextView titleRight;
    /**
     * These fields belong to this instance of the activity. onCreate sets them from its intent.
     */
    private String APPCATEGORYID = "";
    private String CATEGORYTYPE = "1";
    private String titleName = "";
    private AreaModel refreshCity;
    private View tabLayout;
    private boolean CAN_REFRESHUI = false;
    private ISecondaryAppPresenter ligntAppPresenter;
    /**
     * getData hands this same list to the presenter and initTabTitle reads it, so both share one
     * instance; each element becomes one tab.
     */
    private List<AffairsProfileModel> listContainer = new ArrayList<AffairsProfileModel>();

    private static final int LOAD_ERROR = 0;
    private static final int LOAD_SUCCESS = 1;

    /**
     * Built while the activity is created, so handleMessage runs on that thread's looper, where
     * initTabTitle may touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case LOAD_ERROR:
                    hiddenLoading();
                    break;
                case LOAD_SUCCESS:
                    initTabTitle();
                    break;
                // Rebuilds the tabs from the current list first, then starts a refreshing reload
                // with getData(true).
                case 3:
                    initTabTitle();
                    getData(true);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        if(intent != null){
            // Set only when an intent exists; while false, initTabTitle does nothing.
            CAN_REFRESHUI = true;
            APPCATEGORYID = intent.getStringExtra("parentCategoryId");
            CATEGORYTYPE = intent.getStringExtra("categoryType");
            titleName = intent.getStringExtra("appname");
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_handle_affairs_list);
        }
    }

    @Override
    public void finish() {
        // Cleared before the presenter is stopped, so a message that arrives during teardown no
        // longer rebuilds the tabs.
        CAN_REFRESHUI = false;
        ((SecondaryAppsPresenter)ligntAppPresenter).stopGetDate();
        super.finish();
    }

    @Override
    protected void initViews()
    {
        setOpenCityMonitor(true);
        super.initViews();
        // Must exist before getData at the end of this method, which calls it.
        ligntAppPresenter = new SecondaryAppsPresenter(getActivity(),handler);
        tabLayout = findViewById(R.id.tab_layout);//tab指示器图片
        backView = findViewById(R.id.title_left_image);
        titleBarLayout = findViewById(R.id.layout_parent);
        titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
        TextView titleCenter = (TextView)findViewById(R.id.title_center_text);
        titleCenter.setText(titleName);
        titleRight = (TextView)findViewById(R.id.title_right_text);

        // Must be set before getData, which reads its area id.
        refreshCity = Location.getSelectArea();
        titleRight.setText(refreshCity.getName());
        titleRight.setCompoundDrawablesWithIntrinsicBounds(0,0,com.quaviro.sdk.R.drawable.ic_location,0);

        getData(false);
    }

    private void initTabTitle(){
        if(CAN_REFRESHUI){
            tabView = (TabBottomView) findViewById(R.id.home_tabs);
            tabView.setTabPadding(20);
            viewPager = (ViewPager) findViewById(R.id.home_viewpager);
            tabView.setShouldExpand(true);
            // Drops pages from an earlier build before a fresh adapter is attached, so a rebuild
            // does not stack old tabs.
            viewPager.removeAllViewsInLayout();
            tabsAdapter = new TabsFragmentPagerAdapter(getSupportFragmentManager(),tabView,viewPager);
            if(listContainer.size() > 0){
                for(int i = 0;i < listContainer.size(); i++){
                    // Copies each group's items into a new ArrayList, so the bundle holds a list
                    // that is Serializable, not the group's own list.
                    List<AppCachModel> list = new ArrayList<AppCachModel> ();
                    Bundle bundle = new Bundle();
                    list.addAll(listContainer.get(i).getData());
                    bundle.putSerializable("key.model",(Serializable)list);
                    tabsAdapter.addTab(listContainer.get(i).getTitle(),listContainer.get(i).getTitle(),HandleAffairsItemFragment.class,bundle);
                }
                tabsAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
            }else{
                //展示暂无数据
                tabsAdapter.addTab("", "", HandleAffairsItemFragment.class,null);
                tabsAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
            }

            // The tab strip is shown only for two or more groups; with one group or none, only the
            // pager content shows.
            if(listContainer.size() > 1){
                tabLayout.setVisibility(View.VISIBLE);
            }else{
                tabLayout.setVisibility(View.GONE);
            }
            hiddenLoading();
        }

    }

    /**
     * isRefresh is false from initViews and true from a city change or message 3; it is passed
     * unchanged to the presenter.
     */
    public void getData(boolean isRefresh){
        showLoading();
        ligntAppPresenter.getLightAppByGroup(listContainer,refreshCity.getAreaId(),APPCATEGORYID,isRefresh);
    }

    @Override
    public void cityChange(Intent data)
    {
        // The new AreaModel arrives under "AREA_FLAG"; it replaces the area that later loads use,
        // then a refreshing load runs.
        refreshCity = (AreaModel) data.getSerializableExtra("AREA_FLAG");
        String name = refreshCity.getName();
        titleRight.setText(name);

        getData(true);
    }

    @Override
    protected void initListeners()
    {
        super.initListeners();
        backView.setOnClickListener(this);
        titleRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_left_image:
                onBackPressed();
                break;
            case R.id.title_right_text://定位
                ligntAppPresenter.location();
                break;
            default:
                break;
        }
    }
}
