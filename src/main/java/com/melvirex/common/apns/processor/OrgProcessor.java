/*
 * Processor that calls the base onProcess and then returns false whatever it gives, so process()
 * always reaches the finish listener when the before listener lets the message through.
 */
package com.melvirex.common.apns.processor;

import android.content.Context;

import com.melvirex.common.model.MessageModel;

public class OrgProcessor extends ProcessorBase{


    public OrgProcessor(Context context) {
        super(context);
    }

    @Override
    public boolean onProcess(MessageModel msg) {
        super.onProcess(msg);
        return false;
    }
}
