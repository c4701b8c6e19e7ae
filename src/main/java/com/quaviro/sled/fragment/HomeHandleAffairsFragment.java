/*
 * Shows the home page's grid of service categories. The grid is loaded through a
 * LightTopAppPresenter that is given this fragment's Handler and its listContainer list. initParam
 * reads the current area from the presenter, and initViews finds the grid and calls getData, so
 * both the presenter and refreshCity must exist before the first load. Messages to the handler
 * redraw the grid from listContainer through setListView, which shows defaultCount cells plus an
 * expand or collapse cell. A tapped cell either opens HandleAffairsListActivity for a folder or
 * launches an app, fetched from the server when no cached copy exists.
 */
package com.quaviro.sled.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.JMTFragment;
import com.quaviro.sled.activity.affairs.HandleAffairsListActivity;
import com.quaviro.sled.activity.home.EHomePageFragment;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.datasource.LightAppDS;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppCachModel;
import com.quaviro.sled.model.AppCategoryCachModel;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.presenter.CategoryAppPresenter;
import com.quaviro.sled.presenter.LightTopAppPresenter;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.sled.widget.LineGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页办事分类列表
 *
 */
public class HomeHandleAffairsFragment extends JMTFragment implements
        View.OnClickListener {
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_ERROR = 0;
    /**
     * Number of category cells shown while collapsed; setListView compares against it to decide
     * whether a collapse cell is needed.
     */
    private int defaultCount = 7;
    private CategoryAppPresenter ligntAppPresenter;
    /**
     * Category id read from config under the "HandleAffairsID" key and sent with every load
     * request.
     */
    private String APPCATEGORYID = ParseConfig.getInstance().getCfgString("HandleAffairsID");// 板块应用数据
    /**
     * Passed by reference to the presenter in getData; the handler redraws from this list, not
     * from the message.
     */
    private List<AppCategoryCachModel> listContainer = new ArrayList<AppCategoryCachModel>();// 列表容器
    private View view;
    private AreaModel refreshCity = null;
    private LineGridView listView;
    /**
     * Static, so every instance of this class shares it; the handler sets it to true when a remote
     * load ends in success or error.
     */
    public static boolean isFinish = false;

    /**
     * Messages 1 and 0 both end the home page refresh through EHomePageFragment.refreshComplete,
     * while 3 only redraws from cached data without signalling completion.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_SUCCESS:// 加载远程数据列表成功
                    success(msg);
                    isFinish = true;
                    EHomePageFragment.refreshComplete();
                    break;
                case LOAD_ERROR:// 加载失败
                    isFinish = true;
                    EHomePageFragment.refreshComplete();
                    break;
                case 3:// 加载本地数据列表成功
                    successCach(msg);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * The message content is not read; an empty listContainer leaves the current grid as it is.
     */
    private void successCach(Message msg) {
        if (listContainer.size() > 0) {
            setListView(listView, listContainer, defaultCount);
        }
    }

    private boolean flag = false;

    /**
     * Same redraw as successCach, but exceptions while building the adapter are printed and
     * swallowed, so the handler still marks the load finished.
     */
    private void success(Message msg) {
        try {
            if (listContainer.size() > 0) {
                setListView(listView, listContainer, defaultCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View onCreateView2(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_handle_affairs_list,
                container, false);
        // initParam and initViews both dereference this presenter, so they depend on it having
        // been set here.
        ligntAppPresenter = new LightTopAppPresenter(getActivity(), handler);
        return view;
    }

    @Override
    protected void initParam() {
        super.initParam();
        // getData reads refreshCity.getAreaId(), so a null area here makes the first load fail.
        refreshCity = ligntAppPresenter.getCurrentAreaModel();// 同步城市ID
        setOpenCityMonitor(true);// 打开城市切换广播接收器
        // 打开用户切换广播接收器
        setOpenUserChangeMonitor(true);

    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (LineGridView) findViewById(R.id.listview);
        // Initial load, with isRefresh false.
        getData(false);

    }

    /**
     * Only records the new area and does not reload; the next getData call is the first to use it.
     */
    @Override
    public void cityChange(Intent intent) {
        // 城市切换
        refreshCity = (AreaModel) intent
                .getSerializableExtra("AREA_FLAG");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    /**
     * Nothing is drawn here; the grid changes only when the handler later receives message 1 or 3.
     */
    public void getData(boolean isRefresh) {
        ligntAppPresenter.getLightAppByGroup(listContainer,
                refreshCity.getAreaId(), APPCATEGORYID, isRefresh);

    }

    @Override
    public void onClick(View v) {
        // Only the location id is handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.location:
                ligntAppPresenter.location();
                break;
        }
    }

    /**
     * Builds a new adapter on every call; count is how many category cells come before the control
     * cell, so expanding or collapsing rebuilds the whole adapter with a new count.
     */
    private void setListView(final LineGridView listView, final List<AppCategoryCachModel> list, final int count) {
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Example with defaultCount 7: ten categories at count 7 give 8 cells (7 plus
                // expand), and at count 10 give 11 cells (10 plus collapse); five categories give
                // 5 cells, and exactly seven give 7 with no control cell.
                int cnt;
                if (list.size() > count)
                    cnt = count + 1;
                else if (list.size() > defaultCount && list.size() == count)
                    cnt = list.size() + 1;
                else
                    cnt = list.size();
                return cnt;
            }

            @Override
            public Object getItem(int i) {
                return list.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup viewGroup) {
                View view;
                // The cell at index count becomes the expand control whenever more categories
                // exist than are shown; tapping it detaches the adapter and rebuilds with count
                // equal to the full list size.
                if (position == count && list.size() > count) {
                    // 展开全部
                    view = getActivity().getLayoutInflater().inflate(
                            R.layout.e_grid_item_more, null);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listView.setAdapter(null);
                            setListView(listView, list, list.size());
                        }
                    });

                }
                else if (list.size() > defaultCount && position == count && list.size() == count) {
                    // 收起
                    view = getActivity().getLayoutInflater().inflate(
                            R.layout.e_grid_item_more, null);
                    // The collapse cell reuses the expand layout but swaps in the minus icon and
                    // the 收起 label; tapping it rebuilds with defaultCount.
                    ImageView iconIv = (ImageView) view.findViewById(R.id.icon);
                    TextView titleTv = (TextView) view.findViewById(bingo.touch.core.R.id.title);
                    iconIv.setImageDrawable(getActivity().getResources().getDrawable(com.quaviro.sdk.R.drawable.minus_more_gray));
                    titleTv.setText("收起");
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listView.setAdapter(null);
                            setListView(listView, list, defaultCount);
                        }
                    });

                }
                else {
                    // Ordinary category cell; a fresh layout is inflated every time, and
                    // convertView is not reused.
                    view = getActivity().getLayoutInflater().inflate(
                            R.layout.layout_handle_affairs_grid_item, null);
                    ImageView iconIv = (ImageView) view.findViewById(R.id.icon);
                    TextView titleTv = (TextView) view.findViewById(bingo.touch.core.R.id.title);
                    // Name and icon are filled only for indexes below both count and the list
                    // size; otherwise the blank layout is returned.
                    if (position < count && position < list.size() && list.size() > 0) {
                        final AppCategoryCachModel AppCategoryModel = list.get(position);
                        titleTv.setText(AppCategoryModel.getCategoryName());
                        ImageLoader.getInstance().displayImage(
                                HttpRequestClient.getFileUrl(AppCategoryModel.getCategoryIcon()),
                                iconIv);
                    }
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getItem returns list.get(position), so the position maps straight onto
                // listContainer.
                AppCategoryCachModel  model = (AppCategoryCachModel )adapter.getItem(position);
                // Type 1 opens the child category list, passing this category's id as
                // parentCategoryId; type 2 launches an app; any other type does nothing.
                if (1 == model.getCategoryType()) { // 文件夹
                    Intent intent = new Intent(
                            getActivity(),
                            HandleAffairsListActivity.class);
                    intent.putExtra("appname", model.getCategoryName());
                    intent.putExtra("parentCategoryId",
                            model.getAppCategoryId());
                    startActivity(intent);
                }
                else if (2 == model.getCategoryType()) { // 应用
                    final String categoryId = model.getAppCategoryId();
                    // The first cached app of the category is launched when the cache has one.
                    List<AppModel> listAppModels = AppCachModel.getAppsList(categoryId);
                    if (listAppModels != null && listAppModels.size() != 0) {
                        AppModel appModel = listAppModels.get(0);
                        AppUtil.startAppAuchCheck(activity, null, appModel);
                    }
                    else {
                        // 本地无缓存时从服务端获取应用
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The request runs on a new thread; if dataIsNull is true, or
                                    // the request or parsing throws, nothing is launched and the
                                    // error is only printed.
                                    String result = LightAppDS.getAppByCategoryId(categoryId);
                                    JSONObject json = new JSONObject(result);
                                    if (!json.getBoolean("dataIsNull")) {
                                        JSONObject data = json.getJSONObject("data");
                                        AppModel appModel = new AppModel();
                                        appModel.loadFromJSONObject(data);
                                        // The fetched app is saved before it is launched.
                                        appModel.save();
                                        AppUtil.startAppAuchCheck(activity, null, appModel);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
        });
    }



}
