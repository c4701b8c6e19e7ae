/*
 * Dispatches the action carried by a push message. The two shorter invoke overloads take the
 * action type and parameter string from the message's item and pass them to the four-argument
 * invoke. That method first tries to read the parameter string as INI text with a "BingoTouch"
 * section and launch it. Failing that, it hands the string to ActionInvokerManager, and only if
 * that throws does it fall back by action type to startApp or a debug BTExecuter run. Every
 * exception is printed and swallowed, so callers never see a failure.
 */
package com.quaviro.sled.msgctr;

import android.content.Context;

import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.PushContentItemModel;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.service.action.ActionInvokerManager;
import com.quaviro.util.IniReader;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ChatActionInvoker {
	public static void invoke(Context context, PushContentModel msgModel) {
		PushContentItemModel item = PushContentItemModel.getFromMsg(msgModel);
		invoke(context, msgModel, item);
	}
	
	public static void invoke(Context context, PushContentModel msgModel, PushContentItemModel item) {
		invoke(context, msgModel, item.getActionType(), item.getActionParam());
	}
	
	public static void invoke(Context context, PushContentModel msgModel, int actionType, String actionParamString) {
		try {
			// A true result ends dispatch here; a false result continues to the manager, whether
			// there was no BingoTouch section or the parse or launch threw.
			if(tryStartBingotouchDebuger(context, actionParamString))
				return;
			try {
				ActionInvokerManager.invoke(context, actionParamString, null, msgModel);
			} catch (Exception e) {
				e.printStackTrace();
				// This fallback is reached only when ActionInvokerManager throws; action types
				// other than 3 and 1 end here with nothing launched.
				if(actionType == 3)
					startApp(context, actionParamString);
				else if(actionType == 1) {
					AppModel appModel = new AppModel();

					appModel.setAppType(3);
					appModel.setAppUrl(actionParamString);
					BTExecuter executer = new BTExecuter(appModel);
					executer.setIsDebug(true);
					executer.execute();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when AppUtil.startApp returns without throwing; a missing section or any
	 * exception along the way gives false.
	 */
	public static boolean tryStartBingotouchDebuger(Context context, String paramString) {
		try {
			IniReader iniReader = new IniReader(paramString);
			if(!iniReader.containSection("BingoTouch"))
				return false;
			String appUrl = iniReader.getValue("BingoTouch", "url");
			Properties section = iniReader.getValue("BingoTouch");
			HashMap<String, String> appParamEntity = new HashMap<String, String>();
			// Every key except url becomes a launch parameter, e.g. a section with url=x and
			// mode=y gives appUrl x and parameters {mode=y}.
			for(Map.Entry<Object, Object> entry: section.entrySet()) {
				if("url".equals(entry.getKey())) 
					continue;
				appParamEntity.put(entry.getKey().toString(), entry.getValue().toString());
			}
			
			AppModel appModel = new AppModel();
			appModel.setAppType(3);
			appModel.setAppCode("bingotouch");
			appModel.setAppUrl(appUrl);
			AppUtil.startApp(context, appModel, appParamEntity);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static void startApp(Context context, String actionParamString) {
		try {
			IniReader iniReader = new IniReader(actionParamString);

			// 只使用第一个节
			for(Map.Entry<String, Properties> eSection: iniReader.getSections().entrySet()) {
				
				// The section name serves as the app code and its appUrl key as the URL; if no
				// appUrl key exists, appUrl stays null and is passed on as null.
				String appCode = eSection.getKey();
				Properties section = eSection.getValue();
				String appUrl = null;
				HashMap<String, String> appParamEntity = new HashMap<String, String>();
				for(Map.Entry<Object, Object> entry: section.entrySet()) {
					if("appUrl".equals(entry.getKey()))
						appUrl = entry.getValue().toString();
					else
						appParamEntity.put(entry.getKey().toString(), entry.getValue().toString());
				}
				
				AppUtil.startBingoTouchApp(context, appCode, appUrl, appParamEntity);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
