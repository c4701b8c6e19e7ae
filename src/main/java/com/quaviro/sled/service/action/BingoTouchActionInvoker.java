/*
 * Starts an app through AppUtil.startBingoTouchApp using the appCode and appUrl parameters. The
 * map it passes holds every action parameter plus the entries of an INI string found under the
 * "param" key.
 */
package com.quaviro.sled.service.action;

import android.content.Context;

import com.quaviro.sled.app.AppUtil;
import com.quaviro.util.IniReader;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BingoTouchActionInvoker extends BaseActionInvoker {

	public BingoTouchActionInvoker(Context context) {
		super(context);
	}

	@Override
	public void invoke() {
		String appCode = params.getProperty("appCode");
		String appUrl = params.getProperty("appUrl");
		
		HashMap<String, String> appParam = new HashMap<>();
		
		for(Map.Entry<Object, Object> entry : params.entrySet()) {
			appParam.put(entry.getKey().toString(), entry.getValue().toString());
		}
		
		// Entries from the first section of "param" are added after the plain parameters, so a key
		// present in both takes the section's value. Any exception while parsing is ignored, and
		// the app then starts with the plain parameters only.
		try {
			String appParamString = params.getProperty("param");
			IniReader iniReader = new IniReader(appParamString);
			for(Properties section : iniReader.getSections().values()) {
				for(Map.Entry<Object, Object> entry : section.entrySet()) {
					appParam.put(entry.getKey().toString(), entry.getValue().toString());
				}
				break;
			}
		} catch (Exception e) {
		}
		
		AppUtil.startBingoTouchApp(context, appCode, appUrl, appParam);
	}
}
