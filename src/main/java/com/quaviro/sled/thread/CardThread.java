/*
 * Loads card types through CardDS: all cards when no code is set, otherwise the cards for that one
 * code.
 */
package com.quaviro.sled.thread;

import android.text.TextUtils;

import com.quaviro.sled.datasource.CardDS;
import com.quaviro.sled.model.CardTypeModel;

import java.util.List;

/**
 * 卡片列表
 */
public class CardThread extends CommonThread<List<CardTypeModel>> {

	private String code;
	
	
	public CardThread()
	{
		
	}
	
	public CardThread(String code)
	{
		this.code = code;
	}
	
	
	@Override
	public List<CardTypeModel> loadData() throws Exception {

		
		// TextUtils.isEmpty treats both null, which the no-argument constructor leaves, and "" as
		// no code.
		if (TextUtils.isEmpty(code)) {
			return CardDS.getCard();
		} else {
			return CardDS.getCardByCode(code);
		}
		
	}

	@Override
	public void success(List<CardTypeModel> data) {
		
		
	}

	@Override
	public void error(Exception e) {

	}

}
