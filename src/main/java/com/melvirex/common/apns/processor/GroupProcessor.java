/*
 * Group-message processor with no handling of its own: onProcess returns ProcessorBase's false, so
 * process() reaches the finish listener unless the before listener claims the message.
 */
package com.melvirex.common.apns.processor;

import android.content.Context;

import com.melvirex.common.model.MessageModel;

/**
 * 组织消息业务处理
 *
 */
public class GroupProcessor extends ProcessorBase{


    public GroupProcessor(Context context) {
        super(context);
    }

    @Override
    public boolean onProcess(MessageModel msg) {
        return super.onProcess(msg);
    }
}
