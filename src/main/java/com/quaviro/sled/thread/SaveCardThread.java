/*
 * Passes the scanned identity-card data string to CardDS.saveCard and returns its
 * MessageCodeModel; the empty hooks leave result handling to subclasses.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.CardDS;
import com.quaviro.sled.model.MessageCodeModel;

/**
 * 保存扫描的身份证数据
 */
public class SaveCardThread extends CommonThread<MessageCodeModel> {
	
	private String value;
	
	public SaveCardThread(String value) {
		this.value = value;
	}

	@Override
	public MessageCodeModel loadData() throws Exception {
		return CardDS.saveCard(value);
	}
	
	@Override
	public void success(MessageCodeModel data) {
	}
	
	
	@Override
	public void error(Exception e) {
	}

}
