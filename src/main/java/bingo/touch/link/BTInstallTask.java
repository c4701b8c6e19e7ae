/*
 * Downloads an app package as a zip, extracts it into the app cache directory and records the
 * install in shared preferences. The constructor fixes the directory and temp file names on the
 * TaskObject, and doInBackground runs the download and extraction. The handler turns download
 * messages into progress updates. onPostExecute then hands the CallbackObject, whose mode is "ok"
 * or "fail", to the TaskListener, with all listener callbacks run on the UI thread by AsyncTask.
 */
package bingo.touch.link;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quaviro.io.ExternalStorage;
import com.quaviro.io.FileUtil;

import java.io.File;
import java.io.IOException;

public class BTInstallTask extends AsyncTask<String, Integer, String> {
  private TaskObject _taskObject;
  private TaskListener _taskListener;
  private Context _context;
  private CallbackObject _callCallbackObject;
  private String TAG = "BingoTouchTask";
  /**
   * Writes to the caller's TaskObject: appId "demo" with version code "3" gives appDir "demo/3"
   * and temp file "demo_3.zip", the same layout BTUtils.checkExistApp looks for under "apps".
   */
  public BTInstallTask(Context context, TaskObject taskObject,  TaskListener taskListener){
    _context = context;
    _taskObject = taskObject;
    _taskListener = taskListener;
    /**
     * 设置默认app dir
     */
    _taskObject.setAppDir(taskObject.getAppId() + File.separator + taskObject.getAppVersionCode());
    /**
     * 设置默认文件名（缓存文件）
     */
    _taskObject.setTempFileName(taskObject.getAppId() + "_" + taskObject.getAppVersionCode() +  ".zip");
  }
  @Override
  protected void onPreExecute(){
    super.onPreExecute();
    // publishProgress posts the update, so the listener hears onTaskBegin before it sees progress
    // zero.
    publishProgress(0);
    _taskListener.onTaskBegin();
  }
  @Override
  protected String doInBackground(String... arg) {
    String url = _taskObject.getDownloadUrl();
    try {
      // Skips the whole install when the task has no download URL.
      if(url != "" && url != null){
          downloadAssetsWithoutLogin(url);
          publishProgress(100);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }
  @Override
  protected void onProgressUpdate(Integer... args){
    super.onProgressUpdate(args);
    _taskListener.onTaskProgress(args);
  }

  @Override
  protected void onPostExecute(String result) {
    // If the URL was missing, no CallbackObject was created and the listener receives null.
    _taskListener.onTaskFinish(_callCallbackObject);
    super.onPostExecute(result);
  }

  private boolean checkAppExist(){
    boolean result = false;
    File outputDir = ExternalStorage.getSDCacheDir(this._context, "apps");
    File app = new File(outputDir.getPath() +  File.separator + _taskObject.getAppDir());
    if(app.exists()){
      result = true;
    }
    return result;
  }

  /**
   * Shares its steps with downloadAssetsWithoutLogin and differs only in calling
   * DownloadFile.downloadExec.
   */
  protected void downloadAssets(String url){

    // Clearing the id-only flag first means an interrupted or failed install leaves the app
    // reported absent by BTUtils.checkExistApp(context, appId).
    BTUtils.getAppIgnoreVersionSharedPreferences(_context).edit().putBoolean(_taskObject.getAppId(), false).commit();
    _callCallbackObject = new CallbackObject();
    // Stays "fail" unless every step of the try block completes.
    _callCallbackObject.setMode("fail");

    File zipDir = ExternalStorage.getSDCacheDir(_context,  "temp");

    String tempFilePath = _taskObject.getTempFileName();

    File zipFile = new File(zipDir.getPath() + "/" + tempFilePath);

    /** 判断文件是否存在 */
    if (!zipFile.exists()) {
      try {
        zipFile.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    File outputDir = ExternalStorage.getSDCacheDir(_context,  "apps/" + _taskObject.getAppDir());

    // Removes any earlier copy of this version so extracted files never mix with stale ones.
    FileUtil.deleteFileRecursion(outputDir);

    try {
      DownloadFile.downloadExec(url, _taskObject, zipFile, zipDir, handler, _taskListener);
      // A cancellation noticed after the download is routed to the catch block, which deletes the
      // output.
      if(_taskObject.isCancel()){
        throw new Exception("cancel");
      }
      DecompressZip decomp = new DecompressZip(zipFile.getPath(),
              outputDir.getPath() + File.separator);
      decomp.unzip();
      // An archive that extracts to nothing counts as a failure.
      if(outputDir.list().length == 0){
        throw new Exception("zip content is empty");
      }
      // Records the install under "appId_versionCode" in bt_apps and under appId alone in
      // bt_apps_ignore_version; both checkExistApp overloads read these.
      BTUtils.getAppSharedPreferences(_context).edit().putBoolean(_taskObject.getAppId() + "_" +_taskObject.getAppVersionCode(), true).commit();
      BTUtils.getAppIgnoreVersionSharedPreferences(_context).edit().putBoolean(_taskObject.getAppId(), true).commit();
      // These per-app values, stored in a preferences file named by appId, are what
      // BTExecuteTask.getRunPath reads as appPath and startPage.
      SharedPreferences sp = _context.getSharedPreferences(_taskObject.getAppId(), Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      editor.putString("id", _taskObject.getAppId());
      editor.putString("versionName", _taskObject.getAppVersion());
      editor.putString("versionCode", _taskObject.getAppVersionCode());
      editor.putString("appPath", outputDir.getPath());
      editor.putString("appName", _taskObject.getAppName());
      editor.putString("startPage", _taskObject.getStartPage());
      editor.commit();
      _callCallbackObject.setMode("ok");
    } catch (Exception e) {
      e.printStackTrace();
      FileUtil.deleteFileRecursion(outputDir);
    } finally{
      // Runs on both outcomes: the temp zip is always deleted and the callback always gets the
      // app's identity and path, even when that path was just deleted.
      zipFile.delete();
      _callCallbackObject.setAppPath(outputDir.getPath());
      _callCallbackObject.setAppId(_taskObject.getAppId());
      _callCallbackObject.setAppName(_taskObject.getAppName());
      _callCallbackObject.setAppVersion(_taskObject.getAppVersion());
      _callCallbackObject.setAppVersionCode(_taskObject.getAppVersionCode());
    }
  }
    /**
     * The path the task actually takes from doInBackground; identical to downloadAssets except for
     * DownloadFile.downloadExecWithoutLogin.
     */
    protected void downloadAssetsWithoutLogin(String url){

        BTUtils.getAppIgnoreVersionSharedPreferences(_context).edit().putBoolean(_taskObject.getAppId(), false).commit();
        _callCallbackObject = new CallbackObject();
        _callCallbackObject.setMode("fail");

        File zipDir = ExternalStorage.getSDCacheDir(_context,  "temp");

        String tempFilePath = _taskObject.getTempFileName();

        File zipFile = new File(zipDir.getPath() + "/" + tempFilePath);

        /** 判断文件是否存在 */
        if (!zipFile.exists()) {
            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File outputDir = ExternalStorage.getSDCacheDir(_context,  "apps/" + _taskObject.getAppDir());

        FileUtil.deleteFileRecursion(outputDir);

        try {
            DownloadFile.downloadExecWithoutLogin(url, _taskObject, zipFile, zipDir, handler, _taskListener);
            if(_taskObject.isCancel()){
                throw new Exception("cancel");
            }
            DecompressZip decomp = new DecompressZip(zipFile.getPath(),
                    outputDir.getPath() + File.separator);
            decomp.unzip();
            if(outputDir.list().length == 0){
                throw new Exception("zip content is empty");
            }
            BTUtils.getAppSharedPreferences(_context).edit().putBoolean(_taskObject.getAppId() + "_" +_taskObject.getAppVersionCode(), true).commit();
            BTUtils.getAppIgnoreVersionSharedPreferences(_context).edit().putBoolean(_taskObject.getAppId(), true).commit();
            SharedPreferences sp = _context.getSharedPreferences(_taskObject.getAppId(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("id", _taskObject.getAppId());
            editor.putString("versionName", _taskObject.getAppVersion());
            editor.putString("versionCode", _taskObject.getAppVersionCode());
            editor.putString("appPath", outputDir.getPath());
            editor.putString("appName", _taskObject.getAppName());
            editor.putString("startPage", _taskObject.getStartPage());
            editor.commit();
            _callCallbackObject.setMode("ok");
        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.deleteFileRecursion(outputDir);
        } finally{
            zipFile.delete();
            _callCallbackObject.setAppPath(outputDir.getPath());
            _callCallbackObject.setAppId(_taskObject.getAppId());
            _callCallbackObject.setAppName(_taskObject.getAppName());
            _callCallbackObject.setAppVersion(_taskObject.getAppVersion());
            _callCallbackObject.setAppVersionCode(_taskObject.getAppVersionCode());
        }
    }

  /**
   * Created with the no-argument constructor at field initialisation, so it is bound to the looper
   * of the thread that constructs the task.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1: {
          // Integer division of msg.obj by msg.arg1: obj 450 with arg1 10 publishes 45.
          int progress = (Integer) msg.obj / msg.arg1;
          publishProgress(progress);
        }
        break;

        default:
          break;
      }
      super.handleMessage(msg);
    }
  };
}
