/*
 * Gives the two shared preference files that record installs and checks whether an app, or one
 * version of it, is installed.
 */
package bingo.touch.link;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaviro.io.ExternalStorage;

import java.io.File;

public class BTUtils {
  public static SharedPreferences getAppSharedPreferences(Context context){
    SharedPreferences sp = context.getSharedPreferences("bt_apps", Context.MODE_PRIVATE);
    return sp;
  }

  public static SharedPreferences getAppIgnoreVersionSharedPreferences(Context context){
    SharedPreferences sp = context.getSharedPreferences("bt_apps_ignore_version", Context.MODE_PRIVATE);
    return sp;
  }

  /**
   * Reads only the flag the install task sets on success; no files are checked.
   */
  public static boolean checkExistApp(Context context, String appId){
    boolean result = getAppIgnoreVersionSharedPreferences(context).getBoolean(appId, false);
    return result;
  }

  /**
   * Needs both the "apps/appId/versionCode" directory and a true "appId_versionCode" flag.
   */
  public static boolean checkExistApp(Context context, String appId, String appVersionCode){
    boolean result = false;
    File outputDir = ExternalStorage.getSDCacheDir(context, "apps");
    File app = new File(outputDir.getPath() + File.separator + appId + File.separator + appVersionCode);
    if(app.exists()){
      if(getAppSharedPreferences(context).getBoolean(appId + "_" + appVersionCode, false)){
        result = true;
      }
    }
    return result;
  }

}
