/*
 * Removes an installed app version by deleting the directory BTInstaller.getAppDir computes for
 * the same AppModel code and version.
 */
package com.quaviro.sled;

import com.quaviro.io.FileUtil;
import com.quaviro.sled.model.AppModel;

import java.io.File;

public class BTUninstaller {
	protected AppModel appModel;

	public BTUninstaller(AppModel appModel) {
		this.appModel = appModel;
	}

	public void uninstall(){
		File appDir = BTInstaller.getAppDir(appModel);
		FileUtil.deleteFileRecursion(appDir);
	}

}
