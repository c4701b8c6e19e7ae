/*
 * Stores the given context for the DataUtil utilities, then initialises the global push parameters
 * from it.
 */
package com.melvirex.common.util;

import android.content.Context;

import com.melvirex.common.base.AppGlobal;

public class SDKInitializer {
    public static void initDaemon(Context context){

        DataUtil.instance = context;
        //初始化全局参数
        AppGlobal.initGlobal(context);
        
    }


}
