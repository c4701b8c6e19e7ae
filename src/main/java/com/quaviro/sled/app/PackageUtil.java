/*
 * Asks PackageManager for the package with no flags; a missing package throws
 * NameNotFoundException, which getPackageInfo turns into null and isExistsApp into false.
 */
package com.quaviro.sled.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Native apps installed on the device, looked up by package name (a native app's appCode).
 */
public class PackageUtil {

	/** The installed package, or null when it is not installed. */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isExistsApp(Context context, String packageName) {
		return getPackageInfo(context, packageName) != null;
	}
}
