/*
 * Base for the message processors, running each message through three steps: an optional before
 * listener, the subclass's onProcess hook, then an optional finish listener. Subclasses override
 * only onProcess, because the listener setters and process() are final.
 */
package com.melvirex.common.apns.processor;

import android.content.Context;

import com.melvirex.common.model.MessageModel;

/**
 * 处理器基类。为 ProcessInterface的桥接模式的实现类
 *
 */
public class ProcessorBase implements ProcessInterface {
    private ProcessInterface.BeforeProcessListener beforListener = null;
    private ProcessInterface.FinishProcessListener finishListener = null;
    private Context mContext;


    public ProcessorBase(Context context) {
        mContext = context;
    }
    @Override
    public final void setBeforeProcessListener(BeforeProcessListener listener) {
        beforListener = listener;
    }

    @Override
    public final void setFinishProcessListener(FinishProcessListener listener) {
        finishListener = listener;
    }

    /**
     * A true result from any step means the message is consumed. For example, if the before
     * listener returns true, onProcess and the finish listener are skipped and true is returned.
     */
    @Override
    public final boolean process(MessageModel bean) {
        boolean result = false;
        if (beforListener != null) {
             result = beforListener.process(bean);
            if (result) return result;
        }
         result = onProcess(bean);
        // The finish listener runs only when onProcess returns false. Its own result is ignored,
        // so process() still returns false in that case.
        if (!result) {
            if (finishListener != null)
                finishListener.process(bean);
        }
        return result;
    }

    /**
     * The default of false means a subclass that doesn't override this hook passes every message
     * on to the finish listener.
     */
    public boolean onProcess(MessageModel msg) {
        return false;
    }
}
