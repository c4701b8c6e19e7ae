/*
 * Turns an INI-style action string into a call on a registered invoker. The section name picks a
 * class from ACTION_INVOKER_MAP, and the section's key-value pairs become that invoker's
 * parameters. A fresh instance is built by reflection, initialised and run. invoke returns the
 * instance's invokeResult, while isAction only checks whether a string names a registered action.
 */
package com.quaviro.sled.service.action;

import android.content.Context;

import com.quaviro.util.IniReader;
import com.quaviro.util.LogPrint;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ActionInvokerManager {
	
	/**
	 * The map is public and mutable, so more names can be registered at runtime. Each class needs
	 * a public constructor taking a Context and must extend BaseActionInvoker.
	 */
	public static Map<String, Class<?>> ACTION_INVOKER_MAP = new HashMap<>();
	
	static {
		ACTION_INVOKER_MAP.put("OpenUrl", OpenUrlActionInvoker.class);
		ACTION_INVOKER_MAP.put("OpenApp", BingoTouchActionInvoker.class);
		ACTION_INVOKER_MAP.put("BingoTouch", RemoteBingoTouchActionInvoker.class);
	}

	public static Object invoke(Context context, String actionName, String paramsString, Map<String, String> defaultParams, Object extra) throws Exception {
        StringBuilder sb = new StringBuilder();
        // For example, actionName "OpenUrl" with paramsString "url=x" becomes "[OpenUrl]\nurl=x",
        // a one-section INI string.
        sb.append("[").append(actionName).append("]").append("\n");
        sb.append(paramsString);
		return invoke(context, sb.toString(), defaultParams, extra);
	}
	
	/**
	 * 解析INI格式的action参数，执行第一个section对应的action
	 */
	public static Object invoke(Context context, String actionParamString, Map<String, String> defaultParams, Object extra) throws Exception {
		LogPrint.debug(actionParamString);
		IniReader iniReader = new IniReader(actionParamString);

        Object invokeResult = null;
        for(Map.Entry<String, Properties> sectionEntry : iniReader.getSections().entrySet()) {
        	String actionName = sectionEntry.getKey();
            Properties params = sectionEntry.getValue();
            
            // Defaults only fill keys the section lacks, so a value written in the action string
            // wins over defaultParams.
            if(defaultParams != null) {
            	for(Map.Entry<String, String> entry : defaultParams.entrySet()) {
            		String key = entry.getKey();
            		if(!params.containsKey(key)) {
            			params.setProperty(entry.getKey(), entry.getValue());
            		}
            	}
            }
            
            // An unknown section name aborts with an exception carrying the whole parameter
            // string; no later section is tried.
            if(!ACTION_INVOKER_MAP.containsKey(actionName)) {
            	throw new Exception("can not find actionName! >>>>>>>>> " + "actionParamString : " + actionParamString);
            }
            
            Class<?> itemViewCls = ACTION_INVOKER_MAP.get(actionName);
            // getConstructor throws NoSuchMethodException when the class has no public Context
            // constructor, and that exception propagates.
            Constructor<?> constructor = itemViewCls.getConstructor(Context.class);
            BaseActionInvoker actionInvoker = (BaseActionInvoker) constructor.newInstance(context);
            actionInvoker.init(actionName, params, extra);
            
            // Exceptions from tryInvoke are printed and swallowed, so invokeResult is read
            // whatever happened. Exceptions from construction or init still propagate.
            try {
            	actionInvoker.tryInvoke();
			} catch (Exception e) {
				e.printStackTrace();
			}
            invokeResult = actionInvoker.invokeResult;
            
        	break; // 只执行第一个action
        }

		// With no sections the loop never runs and null is returned.
		return invokeResult;
	}
	
	/**
	 * Returns true if any section name is registered, not just the first, so a string can pass
	 * here even though invoke would reject its first section.
	 */
	public static boolean isAction(String actionParams) throws Exception {
		IniReader iniReader = new IniReader(actionParams);
		for(Map.Entry<String, Properties> sectionEntry : iniReader.getSections().entrySet()) {
			String actionName = sectionEntry.getKey();
			if(ACTION_INVOKER_MAP.containsKey(actionName)) {
				return true;
			}
		}
		return false;
	}
	
}
