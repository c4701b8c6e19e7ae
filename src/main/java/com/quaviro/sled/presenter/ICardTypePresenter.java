/*
 * Contract for filling a caller-supplied list with card types, with a separate remote variant.
 */
package com.quaviro.sled.presenter;

import com.quaviro.sled.model.CardTypeModel;

import java.util.List;

/**
 * 卡包
 */
public interface ICardTypePresenter {
	
	public void getCardTypes(List<CardTypeModel> cardTypes);
	
	public void getRemoteCardTypes(List<CardTypeModel> cardTypes);
}
