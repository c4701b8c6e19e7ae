package com.melvirex.common.apns.processor;

import com.melvirex.common.model.MessageModel;

/**
 * A processor of received messages, with a listener before and after its own work.
 */
public interface ProcessInterface {

    interface BeforeProcessListener {
        /**
         * Returns true when it has taken the message, so the processor does nothing more.
         */
        boolean process(MessageModel msg);
    }

    interface FinishProcessListener {
        void process(MessageModel msg);
    }

    void setBeforeProcessListener(BeforeProcessListener listener);

    void setFinishProcessListener(FinishProcessListener listener);

    boolean process(MessageModel msg);
}
