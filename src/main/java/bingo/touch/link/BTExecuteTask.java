/*
 * Launches an installed app's activity with a resolved start URL. execute builds that URL through
 * getRunPath, which reads the per-app preferences written by the install task. It then puts the
 * URL, app name, debug flag and extra parameters into an Intent for the TaskObject's activity
 * class.
 */
package bingo.touch.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quaviro.http.HttpRequest;
import com.quaviro.touch.utils.CookieParcelable;

import java.util.ArrayList;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class BTExecuteTask {
  TaskObject _taskObject;
  Context _context;

  public BTExecuteTask(Context context, TaskObject taskObject){
    _taskObject = taskObject;
    _context = context;
  }
  /**
   * The context must be an Activity, because the transition override at the end casts it.
   */
  public void execute(){
    String startUrl = getRunPath(_context, _taskObject.getAppId(), _taskObject.getStartPage());

    Intent intent = new Intent(_context, _taskObject.getActivityClass());

    final CookieStore cookieStore = HttpRequest.getCookieStore();

    if(cookieStore != null){
      ArrayList<CookieParcelable> listCookie = new ArrayList<CookieParcelable>();
      // Wraps each cookie from the shared HttpRequest store in a CookieParcelable.
      for(Cookie cookie : cookieStore.getCookies()){
        listCookie.add(new CookieParcelable(cookie));
      }
      if(listCookie.size()>0){
      }
    }

    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.putExtra("startUrl", startUrl);
    intent.putExtra("appName", _taskObject.getAppName());
    intent.putExtra("IsDebugMode", _taskObject.isDebug());
    intent.putExtra("extraParams", _taskObject.getParam());
    _context.startActivity(intent);
    ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
  }
  public static String getRunPath(Context context, String appCode, String appUrl){

    SharedPreferences sp = context.getSharedPreferences(appCode, Context.MODE_PRIVATE);
    String appPath = sp.getString("appPath", "");

    String startPage = sp.getString("startPage", "");

    if(!TextUtils.isEmpty(appUrl)){
      startPage = appUrl;
    }
    if(appPath == "" || startPage == ""){
      return startPage;
    }
    String startUrl = startPage;
    if(!startPage.startsWith("file://")){
      startUrl = "file://"+ appPath + "/" + startPage;
      if(startPage.startsWith("/")){
        startUrl = "file://" + appPath + startPage;
      }
    }
    return startUrl;
  }
}
