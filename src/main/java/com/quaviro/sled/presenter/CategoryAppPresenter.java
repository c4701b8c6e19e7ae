package com.quaviro.sled.presenter;

import com.quaviro.sled.model.AppCategoryCachModel;
import com.quaviro.sled.model.AreaModel;

import java.util.List;

/**
 * LightTopAppPresenter implements this, and its getLightAppByGroup reports results through handler
 * messages, not a return value.
 */
public interface CategoryAppPresenter {
    /**
     *  检查应用使用限制
     */
    boolean checkAppLimit(String appId);

    /**
     * 获取已分组组的应用
     *
     * @param listContainer 应用列表
     * @param areaID        区域
     * @param categoryID    类别ID
     * @param isReresh      是否刷新数据
     */
    void getLightAppByGroup(List<AppCategoryCachModel> listContainer, String areaID, String categoryID, boolean isReresh);

    /**
     * 定位
     */
    void location();

    /**
     * 获取选中的地区
     *
     * @return
     */
    AreaModel getCurrentAreaModel();

}
