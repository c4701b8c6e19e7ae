/*
 * Shows up to eight hot apps on the home page for an area fixed in initParam: the level-1 area
 * when config homePageIsProvince is true, otherwise the selected area. LightAppPresenter fills
 * hotAppModelsList and sends SUCCESS or ERROR to mHandler; success swaps the loading and tip views
 * for the grid or the tip, and error posts a toast. loadData uses areaId, so initParam must have
 * set it before initViews starts the first load. A city change intent replaces areaId and reloads
 * with refresh set.
 */
package com.quaviro.sled.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.JMTFragment;
import com.quaviro.sled.activity.home.EHomePageFragment;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.presenter.ILightAppPresenter;
import com.quaviro.sled.presenter.impl.LightAppPresenter;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.sled.view.IndexHotAppItemView;
import com.quaviro.sled.widget.FullyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页热门应用Fragment
 * */
public class EHotAppFragment extends JMTFragment {

    /**
     * Message codes the presenter sends to mHandler; any other code goes to the default Handler
     * handling.
     */
    private static final int SUCCESS = 1;
    private static final int ERROR = 0;

    /**
     * Static and shared across instances; only the success path sets it.
     */
    public static boolean isFinish = false;

    protected View hotAppMoreLayout;
    protected View loadLayout;
    protected View tipLayout;
    protected View loading;
    protected int extend;
    protected FrameLayout layout;
    protected TextView tip;
    protected FullyGridView hotApplicationGridView;
    private BaseAdapter hotAppAdapter;
    protected int option = 1;
    protected int height = 0;
    protected String type = "";
    protected List<AppModel> hotAppModelsList = new ArrayList<AppModel>();
    private String areaId;
    private ILightAppPresenter lightAppPresenter;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    success(msg);
                    break;
                case ERROR:
                    error(msg);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Only shows a toast: the loading layout stays as it was, and neither isFinish nor the home
     * page refresh is updated.
     */
    private void error(Message msg) {
        BingoApplication.getInstance().postToast("请稍后再试！", Toast.LENGTH_SHORT);
    }

    private void success(Message msg) {
        refreshData();
    }

    @Override
    protected View onCreateView2(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hot_app, container, false);
        lightAppPresenter = new LightAppPresenter(getActivity(), mHandler);
        return rootView;
    }

    @Override
    protected void initParam() {
        super.initParam();
        // Subscribes to city and user changes; cityChange below handles the city case.
        setOpenCityMonitor(true);
        setOpenUserChangeMonitor(true);

        isNeedProvince = true;

        boolean homePageIsProvince = ParseConfig.getInstance().getCfgBoolean("homePageIsProvince");
        if (homePageIsProvince) {
            // In province mode the level-1 area is used and the selected area is ignored.
            mAreaModel = AreaModel.getAreaByLevel(1);
        } else {
            mAreaModel = Location.getSelectArea();
        }
        areaId = mAreaModel.getAreaId();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tipLayout = findViewById(com.quaviro.sdk.R.id.tip);
        loadLayout = findViewById(R.id.load_layout);
        hotAppMoreLayout = findViewById(R.id.hot_app_more_layout);
        tip = (TextView) findViewById(bingo.touch.core.R.id.tip_tv);
        tip.setVisibility(View.VISIBLE);

        tipLayout.setVisibility(View.VISIBLE);

        hotApplicationGridView = (FullyGridView) findViewById(R.id.hotapplication_gridView);
        tip.setGravity(Gravity.CENTER);
        hotApplicationGridView.setVisibility(View.GONE);
        loadData(false);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        hotAppMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void cityChange(Intent intent) {
        super.cityChange(intent);
        // A null intent is ignored; otherwise the AreaModel in "AREA_FLAG" supplies the new areaId
        // and the list is reloaded with refresh.
        if (intent != null) {
            AreaModel areaModel = (AreaModel) intent
                    .getSerializableExtra("AREA_FLAG");
            areaId = areaModel.getAreaId();
            loadData(true);
        }
    }

    private void initAdapter() {
        hotAppAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Caps the grid at eight cells: 12 apps give 8, 5 apps give 5.
                return hotAppModelsList.size() <= 8 ? hotAppModelsList.size() : 8;
            }

            @Override
            public Object getItem(int position) {
                return hotAppModelsList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup viewGroup) {
                AppModel appModel = hotAppModelsList.get(position);
                // A model with an empty app id is rendered by passing null instead of the model.
                if (TextUtils.isEmpty(appModel.getAppId()))
                    return IndexHotAppItemView.getView(getActivity(), convertView, null);
                else
                    return IndexHotAppItemView.getView(getActivity(), convertView, appModel);
            }
        };
        // A new adapter is built on each successful refresh, replacing the previous one.
        hotApplicationGridView.setAdapter(hotAppAdapter);
    }

    public void loadData(boolean isRefresh) {
        lightAppPresenter.getHotAppModels(hotAppModelsList, areaId, isRefresh);
    }

    private void refreshData() {
        // With apps, loading and tip are hidden and the grid is shown; with none, loading is
        // hidden and the tip replaces the grid.
        if (hotAppModelsList.size() > 0) {
            loadLayout.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);

            tipLayout.setVisibility(View.GONE);

            hotApplicationGridView.setVisibility(View.VISIBLE);
            initAdapter();
        } else {
            loadLayout.setVisibility(View.GONE);
            tip.setVisibility(View.VISIBLE);

            tipLayout.setVisibility(View.VISIBLE);

            hotApplicationGridView.setVisibility(View.GONE);
        }
        // Both branches mark the load finished and tell EHomePageFragment that refresh is
        // complete.
        isFinish = true;
        EHomePageFragment.refreshComplete();
    }

}
