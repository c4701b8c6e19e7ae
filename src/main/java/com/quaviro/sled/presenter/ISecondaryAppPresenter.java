/*
 * Contract for a secondary app screen: filling a list of affairs profiles by area and category,
 * opening location selection and search, and reading the selected area.
 */
package com.quaviro.sled.presenter;

import com.quaviro.sled.model.AffairsProfileModel;
import com.quaviro.sled.model.AreaModel;

import java.util.List;

public interface ISecondaryAppPresenter {
	void getLightAppByGroup(List<AffairsProfileModel> listContainer, String areaID, String categoryID, boolean isReresh);

    /**
     * 定位
     */
    void location();

    void searchBar();

    /**
     * 获取选中的地区
     * @return
     */
    AreaModel getCurrentAreaModel();
}
