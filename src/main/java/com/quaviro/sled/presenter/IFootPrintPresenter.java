package com.quaviro.sled.presenter;

import com.quaviro.sled.model.FootPrintCachModel;

import java.util.List;

/**
 * Fills listContainer for the given area and category and returns nothing.
 */
public interface IFootPrintPresenter {
	/**
	 * 获取足迹列表
	 * @param listContainer
	 * @param areaId
	 * @param categoryId
	 * @param isRefresh
	 */
	public void getFootPrintList(List<FootPrintCachModel> listContainer, String areaId, String categoryId, boolean isRefresh);
}
