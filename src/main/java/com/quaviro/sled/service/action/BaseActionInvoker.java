/*
 * Base for the invokers that ActionInvokerManager builds by reflection. The constructor takes the
 * Context, init then stores the action name, parameters and extra object, and callers read the
 * public invokeResult afterwards.
 */
package com.quaviro.sled.service.action;

import android.content.Context;

import java.util.Properties;

public abstract class BaseActionInvoker {

    public Object invokeResult;
    protected Properties params;
    protected Context context;
    protected String actionName;
    protected Object extra;

    public BaseActionInvoker(Context context) {
        this.context = context;
    }

    public void tryInvoke() throws Exception {
    }

    public abstract void invoke() throws Exception;

    public void init(String actionName, Properties params, Object extra) {
        this.actionName = actionName;
        this.params = params;
        this.extra = extra;
    }
    
    protected void setInvokeResult(Object obj) {
        invokeResult = obj;
    }
}
