/*
 * Deletes a card through CardDS using the value given at construction and hands the returned
 * MessageCodeModel to success; both callbacks are empty, so an override is needed to react to the
 * outcome.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.datasource.CardDS;
import com.quaviro.sled.model.MessageCodeModel;

public class DeleteCardThread extends CommonThread<MessageCodeModel> {
    private String value;
    public DeleteCardThread(String value){
        this.value = value;
    }

    @Override
    public MessageCodeModel loadData() throws Exception{
        return CardDS.deleteCard(value);

    }

    @Override
    public void success(MessageCodeModel messageCode) {

    }

    @Override
    public void error(Exception e) {

    }
}
