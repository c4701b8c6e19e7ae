/*
 * Holds process-wide values that are filled once at startup: package name and version, data and
 * external-storage directories, and shared date and number formatters. initGlobal must run before
 * anything reads these fields, which stay null or zero until then.
 */
package com.quaviro;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class AppGlobal {
	/**
	 * 当前包的包名
	 */
	public static String packageName;
	/**
	 * 当前包的版本名称
	 */
	public static String versionName;
	/**
	 * 当前包的版本号
	 */
	public static int versionCode;

	public static String dataDir;
	public static String sdcardDir;
	public static String imagesDir;

	/**
	 * 临时文件夹
	 */
	public static String imagesDirTemp;
	/**
	 * SimpleDateFormat keeps mutable state, so these shared static instances must not be used by
	 * two threads at once.
	 */
	public static SimpleDateFormat sdf1 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Pads to at least two digits: 5 formats as 05, and 12 stays 12.
	 */
	public static DecimalFormat df_time = new DecimalFormat("00");

	/**
	 * 程序启动时进行一些全局变量初始化
	 */
	public static void initGlobal(Application app) {
		try {
			PackageInfo pInfo = app.getPackageManager().getPackageInfo(
					app.getPackageName(), 0);

			packageName = pInfo.packageName;
			versionName = pInfo.versionName;
			versionCode = pInfo.versionCode;

			dataDir = app.getApplicationInfo().dataDir + "/";
			sdcardDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/";
			imagesDir = sdcardDir + "/images/";
			imagesDirTemp = sdcardDir + "/temp/";
			// Each mkdir makes only one directory level, and its result is not checked.
			File f = new File(sdcardDir);
			if (!f.exists()) {
				f.mkdir();
			}
			File fTemp = new File(imagesDirTemp);
			if (!fTemp.exists()) {
				fTemp.mkdir();
			}
		} catch (Exception ex) {
			// Any failure, such as the package lookup, is only printed, and fields not yet
			// assigned keep their earlier values.
			ex.printStackTrace();
		}
	}
}
