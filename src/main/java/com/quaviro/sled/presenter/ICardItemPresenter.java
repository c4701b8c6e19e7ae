package com.quaviro.sled.presenter;

import com.quaviro.sled.model.CardItemModel;

import java.util.List;

/**
 * 卡包的接口
 * 
 *
 */
public interface ICardItemPresenter {

	/**
	 * 获取卡包的数据
	 * @param cardItems
	 */
	public void getCardItems(List<CardItemModel> cardItems, String cardType, int pageNo, String operateNo);
	
	/**
	 * 获取卡建的数据
	 * @param cardItems 
	 */
	public void getCardShowItems(List<CardItemModel> cardItems, String cardType);
	
	/**
	 * 保存二维码
	 */
	public void saveCardItem(List<CardItemModel> cardItems, String cardType, String content, int pageNo);
	
	/***
	 * 删除用户的卡包
	 * @param cardItems 
	 */
	public void delete(List<CardItemModel> cardItems);
	
	/**
	 * 保存缓存文件
	 * @param path
	 */
	public void saveFile(String path);
	
}
