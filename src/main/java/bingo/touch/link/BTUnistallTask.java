/*
 * Removes one installed app version and clears its install records. The constructor derives the
 * same appDir as the install task. doInBackground deletes that directory if present and resets the
 * preference flags, and onPostExecute passes the CallbackObject to the TaskListener.
 */
package bingo.touch.link;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quaviro.io.ExternalStorage;
import com.quaviro.io.FileUtil;

import java.io.File;

public class BTUnistallTask extends AsyncTask<String,Integer, String> {
  private TaskListener _taskListener;
  private Context _context;
  private CallbackObject _callCallbackObject;
  private TaskObject _taskObject;
  public BTUnistallTask(Context context, TaskObject taskObject, TaskListener taskListener){
    _context = context;
    _taskListener = taskListener;
    _taskObject = taskObject;
    _taskObject.setAppDir(_taskObject.getAppId() + File.separator +_taskObject.getAppVersionCode());
  }
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    publishProgress(0);
    _taskListener.onTaskBegin();
  }

  @Override
  protected void onProgressUpdate(Integer... values){
    super.onProgressUpdate(values);
    _taskListener.onTaskProgress(values);
  }
  /**
   * Returns the install directory's path, or "" when nothing is installed there.
   */
  private String getInstallAppPath(){
    String result = "";
    File outputDir = ExternalStorage.getSDCacheDir(_context, "apps");
    File app = new File(outputDir.getPath() + File.separator + _taskObject.getAppDir());
    if(app.exists()){
      result = app.getPath();
    }
    return result;
  }

  @Override
  protected String doInBackground(String... params) {
    _callCallbackObject = new CallbackObject();
    String appPath = getInstallAppPath();
    // The "" result from getInstallAppPath marks a missing directory, reported as mode "fail".
    if(appPath != ""){
      File file = new File(appPath);
      FileUtil.deleteFileRecursion(file);
      _callCallbackObject.setMode("ok");
    }else{
      _callCallbackObject.setMode("fail");
    }
    _callCallbackObject.setAppId(_taskObject.getAppId());
    _callCallbackObject.setAppName(_taskObject.getAppName());
    _callCallbackObject.setAppVersion(_taskObject.getAppVersion());
    _callCallbackObject.setAppVersionCode(_taskObject.getAppVersionCode());
    _callCallbackObject.setAppPath(appPath);
    publishProgress(100);
    // Both flags and the per-app preferences are cleared whether or not a directory was found.
    BTUtils.getAppSharedPreferences(_context).edit().putBoolean(_taskObject.getAppId() + "_" +_taskObject.getAppVersionCode(), false).commit();
    BTUtils.getAppIgnoreVersionSharedPreferences(_context).edit().putBoolean(_taskObject.getAppId(), false).commit();

    // With appPath and startPage gone, BTExecuteTask.getRunPath returns only a caller-supplied
    // start page, unprefixed.
    SharedPreferences sp = _context.getSharedPreferences(_taskObject.getAppId(), Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.clear();
    editor.commit();
    return null;
  }
  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);
    // The listener always receives a non-null CallbackObject here, unlike the install task when
    // its URL is missing.
    _taskListener.onTaskFinish(_callCallbackObject);
  }
}
