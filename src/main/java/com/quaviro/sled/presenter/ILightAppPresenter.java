package com.quaviro.sled.presenter;

import com.quaviro.sled.model.AppCachModel;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AreaModel;

import java.util.List;

/**
 * Lists are filled in place. Paging methods take isNext, refresh methods take isReresh, and
 * getLightAppByGroup fills one inner list per group.
 */
public interface ILightAppPresenter {
    /**
     * 获取同一组应用-分页
     *
     * @param listContainer
     * @param areaID
     * @param categoryID
     * @param isReresh      是否刷新数据
     */
    void getLightApp(List<AppCachModel> listContainer,
                     String areaID, String categoryID, boolean isReresh);

    /**
     * 获取最近使用的应用
     *
     * @param listContainer
     * @param areaID
     * @param categoryID
     * @param isNext        是否获取下一页数据
     */
    void getRecentlyAppModels(List<AppCachModel> listContainer,
                              String areaID, String categoryID, boolean isNext);

    /**
     * 获取最新热点数据
     *
     * @param listContainer
     * @param areaID
     * @param isReresh
     */
    void getHotAppModels(List<AppModel> listContainer, String areaID, boolean isReresh);

    /**
     * 获取按地区分组的应用
     *
     * @param listContainer
     * @param areaID
     * @param categoryID
     * @param isNext        是否获取下一页数据
     */
    void getLightAppGroup(List<AppCachModel> listContainer, String areaID, String categoryID, boolean isNext);

    /**
     * 获取已分组组的应用
     *
     * @param listContainer 应用列表
     * @param areaID        区域
     * @param categoryID    类别ID
     * @param isReresh      是否刷新数据
     */
    void getLightAppByGroup(List<List<AppCachModel>> listContainer, String areaID, String categoryID, boolean isReresh);

    /**
     * 应用使用时间限制
     * @param appId
     * @return 是否可以继续该应用
     */
    boolean checkAppLimit(String appId);

    /**
     * Takes no input. In LightTopAppPresenter this opens the city list with the current area.
     */
    void location();

    void searchBar();


    /**
     * Returns the selected area. LightTopAppPresenter reads it from Location.getSelectArea().
     */
    public AreaModel getCurrentAreaModel();

}
