/*
 * Loads the card items for the code given at construction through CardDS.getCardItemsByCode;
 * success and error have empty bodies.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.CardDS;
import com.quaviro.sled.model.CardItemModel;

import java.util.List;

public class CardItemThread extends CommonThread<List<CardItemModel>> {

	private String code;
	
	public CardItemThread(String code)
	{
		this.code = code;
	}
	
	@Override
	public List<CardItemModel> loadData() throws Exception {
		
		return CardDS.getCardItemsByCode(code);
	}

	@Override
	public void success(List<CardItemModel> data) {

	}

	@Override
	public void error(Exception e) {
		
	}

}
