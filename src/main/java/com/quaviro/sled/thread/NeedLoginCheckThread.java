/*
 * Holds a Context but performs no check: loadData returns null and both result hooks are empty, so
 * any behaviour comes from subclasses or callers.
 */
package com.quaviro.sled.thread;

import android.content.Context;

/**
 * 登录校验检查线程
 */
public class NeedLoginCheckThread extends CommonThread<String> {

    private Context context;

    public NeedLoginCheckThread(Context context) {
        this.context = context;
    }

    @Override
    public String loadData() throws Exception {
        return null;
    }

    @Override
    public void success(String data) {
    }

    @Override
    public void error(Exception e) {

    }
}
