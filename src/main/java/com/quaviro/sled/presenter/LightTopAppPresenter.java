/*
 * Loads the categories under a top-level category for an area, preferring the local cache and
 * falling back to the server. getLightAppByGroup fills the caller's list from
 * AppCategoryCachModel. When the cache is empty or a refresh is asked for, a CategoryAppThread
 * fetches remotely, rewrites the cache and refills the same list. Outcomes reach the view as
 * Handler messages: 3 for a cache hit, 1 for remote success, 0 for remote failure.
 */
package com.quaviro.sled.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AppCategoryCachModel;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.thread.CategoryAppThread;
import com.brivono.activity.JmtCityListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 顶部大类表
 */
public class LightTopAppPresenter extends CommonPresenter implements CategoryAppPresenter {

    public LightTopAppPresenter(Context context, Handler myHander) {
        super(context, myHander);
    }

    @Override
    public boolean checkAppLimit(String appId) {
        // Always reports no limit, so callers never block an app through this presenter.
        return false;
    }

    private List<AppCategoryCachModel> getCategoryCach(String areaID, String categoryID) {
        return AppCategoryCachModel.getList(areaID, categoryID);
    }

    @Override
    public void getLightAppByGroup(List<AppCategoryCachModel> listContainer, String areaID, String categoryID, boolean isReresh) {
        // With a null container the data goes into a new list the caller cannot reach; only the
        // status message arrives.
        if (listContainer == null) {
            listContainer = new ArrayList<AppCategoryCachModel>();
        }
        // The list is emptied first so cache rows never mix with earlier contents.
        listContainer.clear();
        List<AppCategoryCachModel> categoryList = getCategoryCach(areaID, categoryID);
        listContainer.addAll(categoryList);
        // Cache wins only when no refresh is asked and at least one row exists; e.g. isReresh
        // false with 4 rows sends 3 at once, while isReresh true or 0 rows goes remote.
        if (!isReresh && listContainer.size() > 0) {
            // 本地缓存加载成功
            sendMsg(3);
        } else {
            // During the fetch the list still holds any cached rows, and keeps them if the reply
            // has nothing usable.
            getRemoteLightAppByGroup(listContainer, areaID, categoryID);
        }
    }

    @Override
    public void location() {
        Intent intent = new Intent(getContext(), JmtCityListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("ISNEEDPROVINCE", true);
        // Passes the current selection so the picker opens with it.
        bundle.putSerializable("MODEL", Location.getSelectArea());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public AreaModel getCurrentAreaModel() {
        return Location.getSelectArea();
    }

    /**
     * 远程 获取已经分组的应用
     *
     * @param listContainer
     * @param areaID
     * @param categoryID
     */
    private void getRemoteLightAppByGroup(final List<AppCategoryCachModel> listContainer, final String areaID, final String categoryID) {
        // The thread is started at the end; success and error each send exactly one status
        // message, success only after the list is updated.
        new CategoryAppThread(categoryID, areaID) {
            @Override
            public void success(List<AppCategoryCachModel> data) {
                super.success(data);
                List<AppCategoryCachModel> listCachModels = new ArrayList<AppCategoryCachModel>();
                int categoryNo = 0;
                // Old rows for this area and top category are cleared before saving, even when the
                // reply holds no usable rows, so an empty reply empties the cache but leaves the
                // shown list as it was.
                AppCategoryCachModel.clearByAreaidAndTopAppCategoryId(areaID, categoryID);
                for (int i = 0, len = data.size(); i < len; i++) {
                    AppCategoryCachModel app = data.get(i);
                    // Rows without a category id are skipped and use no order number; e.g. ids at
                    // positions 0, 2 and 3 get orderNo 0, 1 and 2.
                    if (app.getAppCategoryId() != null) {
                        AppCategoryCachModel category = new AppCategoryCachModel();
                        category.setAppCategoryId(app.getAppCategoryId());
                        category.setCategoryName(app.getCategoryName());
                        category.setCategoryIcon(app.getCategoryIcon());
                        category.setCategoryType(app.getCategoryType());
                        category.setOrderNo(String.valueOf(categoryNo++));
                        category.setAreaId(areaID);
                        category.setTopAppCategoryId(categoryID);
                        category.setRemark(app.getRemark());
                        category.save();
                        listCachModels.add(category);
                    }
                }
                // The list is replaced only when something was saved; message 1 is sent either
                // way.
                if (listCachModels.size() > 0) {
                    listContainer.clear();
                    listContainer.addAll(listCachModels);
                }
                // 远程加载成功
                LightTopAppPresenter.this.sendMsg(1);
            }

            @Override
            public void error(Exception e) {
                super.error(e);
                // 远程加载失败
                LightTopAppPresenter.this.sendMsg(0);
            }
        }.start();
    }

    /**
     * status becomes msg.what (0 failure, 1 remote success, 3 cache hit) and needs the Handler
     * given to the constructor.
     */
    private void sendMsg(int status) {
        Message msg = new Message();
        msg.what = status;
        sendMessage(msg);
    }

}
