/*
 * Runs file downloads and app installs, tracking each active job by URL in a shared list. Start,
 * progress and completion are reported both as DOWNLOAD_BROADCAST intents, with a "type" extra
 * plus "url", and through an optional DownloadListener. download streams one URL to a file in an
 * AsyncTask, and cancel sets the job's flag so the running loop stops. downloadApp picks a path by
 * framework type: type 2 fetches an APK through download and opens the package installer. Type 3
 * hands the job to BTInstaller on its own thread and relays its percent callbacks to the UI
 * thread.
 */
package com.quaviro.sled.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.activity.BaseActivity;
import com.quaviro.ewtplat.R;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.RequestContext;
import com.quaviro.http.ResponseContext;
import com.quaviro.sled.BTInstaller;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppModel;
import com.quaviro.util.OObject;
import com.quaviro.util.PercentProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadManager {
	public final static int DOWNLOAD_START = 0;
	public final static int DOWNLOAD_PROGRESS = 1;
	public final static int DOWNLOAD_COMPLETE = 2;
	/**
	 * "type" holds DOWNLOAD_START, DOWNLOAD_PROGRESS or DOWNLOAD_COMPLETE; progress intents add
	 * "progress", and complete intents add "isSuccess", "isCancel" and "msg".
	 */
	public final static String DOWNLOAD_BROADCAST = AppGlobal.packageName + ".DOWNLOAD_BROADCAST";
	public final static String APP_CHANGED_BROADCAST = AppGlobal.packageName + ".APP_CHANGE_BROADCAST";

	/**
	 * Active jobs are keyed by url. download, cancel and the type 3 path of downloadApp add and
	 * remove entries, and a url already present is refused.
	 */
	protected List<DownloadContext> downloadContextList = new ArrayList<DownloadContext>();
	public static DownloadManager instance;

	public static DownloadManager getInstance() {
		if (instance == null)
			instance = new DownloadManager();
		return instance;
	}

	public boolean hasDownloadContext(String url) {
		return getDownloadContext(url) != null;
	}

	/**
	 * This is a linear scan by url; a null url never matches, so it gives null.
	 */
	public DownloadContext getDownloadContext(String url) {
		DownloadContext downloadContext = null;
		for (DownloadContext tmpContext : downloadContextList) {
			if (url != null && url.equals(tmpContext.url)) {
				downloadContext = tmpContext;
				break;
			}
		}
		return downloadContext;
	}

	public interface DownloadListener {

		/**
		 * 下载开始
		 */
		public void downloadStart();

		/**
		 * 下载中(更新)
		 */
		public void downloadUpdate(int progress);

		/**
		 * 下载完成
		 * 
		 * @param isSuccess
		 *            是否下载成功
		 * @param isCancel
		 *            是否取消下载
		 * @param errCode
		 *            下载失败的提示信息
		 */
		public void downloadComplete(boolean isSuccess, boolean isCancel, String errCode);
	}

	/**
	 * 在后台任务中下载文件，并广播下载进度
	 */
	public void download(DownloadContext downloadContext, DownloadListener downloadListener) {
		// A url already in the list is rejected with a toast, and the listener is never called.
		if (hasDownloadContext(downloadContext.url)) {
			Toast.makeText(BingoApplication.getInstance(), "该文件下载已添加到队列中！", Toast.LENGTH_LONG).show();
			return;
		} else {
			downloadContextList.add(downloadContext);
		}

		AsyncTask<Void, Integer, Void> asyncTask = new AsyncTask<Void, Integer, Void>() {
			String msg;
			boolean isSuccess = false;
			// savePath is read when the task is built, so it must be set before download is
			// called.
			File saveFile = new File(downloadContext.savePath);

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// mkdir creates only the last directory level, so the levels above it must already
				// exist.
				File parentFile = saveFile.getParentFile();
				if (!parentFile.exists())
					parentFile.mkdir();
				// A file left from an earlier attempt is deleted before writing starts.
				if (saveFile.exists())
					saveFile.delete();

				Intent intent = new Intent(DownloadManager.DOWNLOAD_BROADCAST);
				intent.putExtra("type", DownloadManager.DOWNLOAD_START);
				intent.putExtra("url", downloadContext.url);
				BingoApplication.getInstance().sendBroadcast(intent);

				if (downloadListener != null)
					downloadListener.downloadStart();
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				int value = values[0];
				Intent intent = new Intent(DownloadManager.DOWNLOAD_BROADCAST);
				intent.putExtra("type", DownloadManager.DOWNLOAD_PROGRESS);
				intent.putExtra("url", downloadContext.url);
				intent.putExtra("progress", value);
				BingoApplication.getInstance().sendBroadcast(intent);

				if (downloadListener != null)
					downloadListener.downloadUpdate(value);
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					RequestContext requestContext = new RequestContext();
					requestContext.setUrl(downloadContext.url);
					HttpRequest httpRequest = new HttpRequest();
					ResponseContext responseContext = httpRequest.request(requestContext);
					// The size is taken from the response only when the caller left it null; the
					// type 2 path always sets it from the model.
					if (downloadContext.size == null) {
						downloadContext.size = responseContext.getContentLength();
					}

					InputStream is = responseContext.getData();
					FileOutputStream fos = new FileOutputStream(saveFile);
					byte[] buffer = new byte[1024];
					int readCount = 0;
					int progress = 0, tmpProgress;
					while (true) {
						int bufferCount = is.read(buffer);
						// End of stream: the file is closed and the job is marked successful.
						if (bufferCount == -1) {
							fos.flush();
							fos.close();
							isSuccess = true;
							return null;
						}
						// Cancel is polled once per 1024-byte chunk. The partial file is closed
						// and left on disk, and isSuccess stays false.
						if (downloadContext.cancel) {
							fos.flush();
							fos.close();
							return null;
						}

						fos.write(buffer, 0, bufferCount);

						readCount += bufferCount;

						// 更新百分比0~100
						tmpProgress = (int) (readCount * 100.0 / downloadContext.size);
						if (progress != tmpProgress) {
							// 缓存避免进度条过于频繁更新
							progress = tmpProgress;
							// 通知更新进度条
							publishProgress(progress);
						}
					}
				} catch (Exception e) {
					// The exception message becomes msg and is delivered at completion, while
					// isSuccess stays false.
					msg = e.getMessage();
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// This runs on the UI thread for success, failure and cancel alike. A cancelled
				// job was already removed by cancel, so this removal then does nothing.
				downloadContextList.remove(downloadContext);

				Intent intent = new Intent(DownloadManager.DOWNLOAD_BROADCAST);
				intent.putExtra("type", DownloadManager.DOWNLOAD_COMPLETE);
				intent.putExtra("url", downloadContext.url);
				intent.putExtra("isSuccess", isSuccess);
				// Receivers can tell a user cancel from a failure, because both arrive with
				// isSuccess false.
				intent.putExtra("isCancel", downloadContext.cancel);
				intent.putExtra("msg", msg);
				BingoApplication.getInstance().sendBroadcast(intent);

				if (downloadListener != null) {
					downloadListener.downloadComplete(isSuccess, downloadContext.cancel, msg);
				}
			}
		};
		asyncTask.execute();
	}

	/**
	 * The job is flagged and removed at once, so the same url can be queued again while the old
	 * task winds down. Its notification, if one was set, is dismissed.
	 */
	public void cancel(String url) {
		DownloadContext cancelContext = null;
		for (DownloadContext tmpContext : downloadContextList) {
			if (tmpContext.url.equals(url)) {
				tmpContext.cancel = true;
				cancelContext = tmpContext;
				break;
			}
		}
		if (cancelContext != null) {
			downloadContextList.remove(cancelContext);

			if (cancelContext.getNotification() != null)
				cancelContext.getNotification().cancel();
		}
	}

	public static void downloadApp(BaseActivity activity, final AppModel appModel) {
		downloadApp(activity, appModel, null);
	}

	/**
	 * Canonical paths resolve ".." and links, and the trailing separator stops a sibling such as
	 * MARKET_APKS2 from passing. A code like "../x" resolves outside the directory and gives
	 * false.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

	public static void downloadApp(final BaseActivity activity, final AppModel appModel, final DownloadListener downloadListener) {
		// The version cache is reloaded in the background on every fetch, independent of the
		// download's outcome.
		new Thread() {
			@Override
			public void run() {
				AppVersionChecker.getInstance().load();
			}
		}.start();

		// Only framework types 2 and 3 are handled; any other type does nothing, and the listener
		// is never called.
		switch (appModel.getFrameworkType()) {
		case 2: {
			PackageInfo packageInfo = PackageUtil.getPackageInfo(activity, appModel.getAppCode());
			// If the same versionName is already installed, nothing is downloaded. A completion
			// broadcast still goes out, but downloadListener is not called.
			if (packageInfo != null && packageInfo.versionName.equals(appModel.getVersionName())) {
				// 已安装相同版本，直接通知完成
				Intent intent = new Intent(DownloadManager.DOWNLOAD_BROADCAST);
				intent.putExtra("type", DownloadManager.DOWNLOAD_COMPLETE);
				intent.putExtra("url", appModel.getAppUrl());
				intent.putExtra("isSuccess", true);
				intent.putExtra("isCancel", false);
				intent.putExtra("msg", "");
				BingoApplication.getInstance().sendBroadcast(intent);
				break;
			}

			File apkDir = new File(AppGlobal.sdcardDir + "MARKET_APKS/");
			// The app code becomes the file name, so a code that resolves outside MARKET_APKS is
			// refused.
			if (!isInsideDir(apkDir, new File(apkDir, appModel.getAppCode()))) {
				Toast.makeText(activity, "应用编码无效！", Toast.LENGTH_LONG).show();
				break;
			}

			final DownloadContext downloadContext = new DownloadContext();
			downloadContext.url = HttpRequestClient.getFileUrl(appModel.getDownloadPath());
			// The size is always set here, so doInBackground never falls back to the response's
			// content length.
			downloadContext.size = (long) appModel.getSize();
			downloadContext.savePath = AppGlobal.sdcardDir + "MARKET_APKS/" + appModel.getAppCode();

			DownloadManager.getInstance().download(downloadContext, new DownloadListener() {
				DownloadAppNotification notification;

				// It starts at 0, so the first update always passes the 200 ms throttle.
				long lastTimeMillis;

				@Override
				public void downloadStart() {
					notification = new DownloadAppNotification(activity);
					notification.setAppName(appModel.getAppName());
					notification.setIcon(HttpRequestClient.getFileUrl(appModel.getSmallIcon()));
					notification.setProgress(0);
					downloadContext.setNotification(notification);

					if (downloadListener != null)
						downloadListener.downloadStart();
				}

				@Override
				public void downloadUpdate(int progress) {
					long currentTimeMillis = System.currentTimeMillis();
					// Notification and listener updates are limited to one per 200 ms, but 100
					// always passes so the bar ends full.
					if (currentTimeMillis - lastTimeMillis >= 200 || progress == 100) {
						lastTimeMillis = currentTimeMillis;
						notification.setProgress(progress);

						if (downloadListener != null)
							downloadListener.downloadUpdate(progress);
					}
				}

				@Override
				public void downloadComplete(boolean isSuccess, boolean isCancel, String msg) {
					notification.contentView.setTextViewText(R.id.speed_view, "安装完毕！");

					if (isSuccess) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						String savePath = downloadContext.savePath;
						intent.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
						// Whatever the installer returns, APP_CHANGED_BROADCAST is sent so
						// receivers can re-read installed apps.
						activity.startActivityForResult(intent, activity.new ActivityResultAction() {

							@Override
							public void run(Integer requestCode, Integer resultCode, Intent data) {
								// 通知应用有变化
								Intent intent = new Intent(APP_CHANGED_BROADCAST);
								BingoApplication.getInstance().sendBroadcast(intent);
							}
						});
					} else {
						// A cancel ends quietly: no toast is shown, and the outer listener is not
						// told.
						if (isCancel)
							return;
						Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
					}

					if (downloadListener != null)
						downloadListener.downloadComplete(isSuccess, isCancel, msg);
				}
			});
			break;
		}
		case 3: {
			final String url = HttpRequestClient.getFileUrl(appModel.getDownloadPath());
			final DownloadContext dlContext = new DownloadContext();
			dlContext.url = HttpRequestClient.getFileUrl(appModel.getDownloadPath());
			// Type 3 bypasses download, so it repeats the duplicate check, the toast and the list
			// entry itself.
			if (DownloadManager.getInstance().hasDownloadContext(dlContext.url)) {
				Toast.makeText(BingoApplication.getInstance(), "该文件下载已添加到队列中！", Toast.LENGTH_LONG).show();
				return;
			}
			DownloadManager.getInstance().downloadContextList.add(dlContext);

			// The constructor posts the notification at once, before the start broadcast goes out.
			final DownloadAppNotification notification = new DownloadAppNotification(activity);

			Intent intent = new Intent(DownloadManager.DOWNLOAD_BROADCAST);
			intent.putExtra("type", DownloadManager.DOWNLOAD_START);
			intent.putExtra("url", url);
			BingoApplication.getInstance().sendBroadcast(intent);

			notification.setAppName(appModel.getAppName());
			notification.setIcon(HttpRequestClient.getFileUrl(appModel.getSmallIcon()));
			notification.setProgress(0);
			dlContext.setNotification(notification);

			if (downloadListener != null)
				downloadListener.downloadStart();

			final BTInstaller installer = new BTInstaller(appModel);
			installer.setProgressListener(new PercentProgressListener() {

				@Override
				public void onPercentProgress(final int percent) {
					// Cancel reaches the installer only from inside this callback, so it takes
					// effect at the next percent report.
					if (dlContext.cancel) {
						installer.setCancel(true);
						return;
					}
					// Callbacks come on the installer's thread. RemoteViews changes, broadcasts
					// and listener calls are moved to the UI thread through uiHandler.
					BingoApplication.uiHandler.post(new Runnable() {
						@Override
						public void run() {
							// At 100 the bar is filled and the text switches to the installing
							// message instead of a percentage.
							if (percent == 100) {
								try {
									notification.contentView.setProgressBar(R.id.progressbar_view, 100, 100, false);
									notification.contentView.setTextViewText(R.id.speed_view, "正在安装！");
									notification.notifyTo();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								notification.setProgress(percent);
							}

							Intent intent = new Intent(DownloadManager.DOWNLOAD_BROADCAST);
							intent.putExtra("type", DownloadManager.DOWNLOAD_PROGRESS);
							intent.putExtra("url", url);
							intent.putExtra("progress", percent);
							BingoApplication.getInstance().sendBroadcast(intent);

							if (downloadListener != null)
								downloadListener.downloadUpdate(percent);
						}
					});

				}
			});
			new Thread() {

				public void run() {
					// The holder lets the posted Runnable read a result that is set inside the try
					// block.
					final OObject<Boolean> ooIsSuccess = new OObject<Boolean>(false);
					try {
						installer.install();
						// An install that returns after a cancel counts as a failure.
						if (!dlContext.cancel)
							ooIsSuccess.set(true);
					} catch (Exception e) {
						e.printStackTrace();
					}

					BingoApplication.uiHandler.post(new Runnable() {
						@Override
						public void run() {
							boolean isSuccess = ooIsSuccess.get();
							
							// On cancel only the completion broadcast is sent. cancel has already
							// removed the list entry, and the listener is not called.
							if(dlContext.cancel){
								Intent intent = new Intent(DownloadManager.DOWNLOAD_BROADCAST);
								intent.putExtra("type", DownloadManager.DOWNLOAD_COMPLETE);
								intent.putExtra("url", url);
								intent.putExtra("isSuccess", false);
								intent.putExtra("isCancel", dlContext.cancel);
								BingoApplication.getInstance().sendBroadcast(intent);
							} else {
								DownloadManager.getInstance().downloadContextList.remove(dlContext);
	
								// The success text is posted first and then overwritten with the
								// failure text when the install failed.
								notification.contentView.setTextViewText(R.id.speed_view, "安装完毕！");
								notification.notifyTo();
	
								if (!isSuccess) {
									notification.contentView.setTextViewText(R.id.speed_view, "安装失败！");
									notification.notifyTo();
								}
	
								Intent intent = new Intent(DownloadManager.DOWNLOAD_BROADCAST);
								intent.putExtra("type", DownloadManager.DOWNLOAD_COMPLETE);
								intent.putExtra("url", url);
								intent.putExtra("isSuccess", isSuccess);
								intent.putExtra("isCancel", dlContext.cancel);
								BingoApplication.getInstance().sendBroadcast(intent);
	
								if (isSuccess) {
									// 通知应用有变化
									intent = new Intent(APP_CHANGED_BROADCAST);
									BingoApplication.getInstance().sendBroadcast(intent);
								}
	
								if (downloadListener != null)
									downloadListener.downloadComplete(isSuccess, dlContext.cancel, null);
							}
						}
					});
				}
			}.start();
			break;
		}
		default:
			break;
		}
	}
}
