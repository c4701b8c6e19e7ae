/*
 * Downloads an app package zip and unpacks it into a per-code, per-version directory on external
 * storage. install runs under one class-wide lock and clears the target directory first. It then
 * streams the package from a raw resource or over HTTP into a temp zip, reporting progress and
 * checking the cancel flag, and finally unzips it. Any failure removes the target directory and
 * rethrows. Success is reported after the lock is released.
 */
package com.quaviro.sled;

import android.content.res.Resources;

import bingo.touch.link.DecompressZip;

import com.quaviro.BingoApplication;
import com.quaviro.empty.listener.EmptyProgressListener;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.RequestContext;
import com.quaviro.http.ResponseContext;
import com.quaviro.io.ExternalStorage;
import com.quaviro.io.FileUtil;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppModel;
import com.quaviro.util.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BTInstaller {
	protected AppModel appModel;
	/**
	 * Defaults to a listener that does nothing, so install never needs a null check.
	 */
	protected ProgressListener progressListener = EmptyProgressListener.INSTANCE;
	/**
	 * Read between chunks of the copy loop, so setCancel from another thread stops the download at
	 * the next chunk boundary.
	 */
	protected boolean isCancel;

	public BTInstaller(AppModel appModel) {
		this.appModel = appModel;
	}

	public static File getAppDir(AppModel appModel){
		// Example: app code "A" at version "2" maps to apps/A/2 under the SD cache dir. BTExecuter
		// and BTUninstaller use the same path.
		File appDir = ExternalStorage.getSDCacheDir(BingoApplication.getInstance(), "apps/"+ appModel.getAppCode() + File.separator + appModel.getVersion());
		return appDir;
	}

	/**
	 * Static, so only one install runs at a time across all BTInstaller instances, even for
	 * different apps.
	 */
	final static protected Object LOCK = new Object();
	
	public void install() throws Exception{
		synchronized (LOCK) {
			File appDir = getAppDir(appModel);
			try {

				File tempDir = ExternalStorage.getSDCacheDir(BingoApplication.getInstance(), "temp");
				// Example: code "A", version "2" gives temp/A_2.zip. A retry of the same version
				// overwrites the file.
				String zipFilePath =  tempDir.getPath() + File.separator + appModel.getAppCode() + "_" + appModel.getVersion() + ".zip";
				File zipFile = new File(zipFilePath);
				// The old contents are removed before the download, so a cancel or failure leaves
				// no install of this version.
				FileUtil.deleteFileRecursion(appDir);
				
				String url = HttpRequestClient.getFileUrl(appModel.getDownloadPath());
				InputStream inputStream;
				
				if(url.startsWith("raw://")){
					Resources res = BingoApplication.getInstance().getResources();
					String rawName = url.substring("raw://".length());
					int rawId = res.getIdentifier(rawName, "raw", BingoApplication.getInstance().getPackageName());
					inputStream = res.openRawResource(rawId);
					
				}else{
					HttpRequest httpRequest = new HttpRequest();
					RequestContext requestContext = new RequestContext();
					requestContext.setUrl(url);
					ResponseContext responseContext = httpRequest.request(requestContext);
					// A non-success status aborts before any file is written, with the status code
					// in the message.
					if(!responseContext.isSuccess()){
						throw new Exception("http statusCode:" + responseContext.getStatusCode());
					}
					inputStream = responseContext.getData();
				}
				
				
				FileOutputStream fos = new FileOutputStream(zipFile);
				
				byte[] buffer = new byte[1024];
				int length = -1;
				int size = appModel.getSize();
				// The cancel flag is checked after each read. When it is set, the loop stops, and
				// the chunk just read is not written.
				while ((length = inputStream.read(buffer)) != -1 && !isCancel) {
					fos.write(buffer, 0, length);
					// Progress is sent per 1024-byte chunk only when the model gives a positive
					// size. The listener receives the chunk length and the total, not the running
					// count.
					if(size > 0){
						this.progressListener.progress(length, size);
						Thread.sleep(3);
					}
				}
				inputStream.close();
				fos.close();
				
				// On cancel, onCancel fires and the method returns without unzipping and without
				// calling onSuccess. appDir stays deleted, and the partial zip stays in temp.
				if(isCancel){
					progressListener.onCancel();
					return;
				}
				
				DecompressZip zip = new DecompressZip(zipFile.getPath(), appDir + File.separator);
				zip.unzip();
				// An archive that unpacks to nothing counts as a failure. If the directory was
				// never created, list() returns null and the resulting exception takes the same
				// cleanup path.
				if(appDir.list().length == 0){
					throw new Exception("zip content is empty");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// Clears any partial unpack so a half-installed version is never left on disk.
				FileUtil.deleteFileRecursion(appDir);
				throw e;
			}
		}
		// Runs outside the synchronized block, so listener work does not hold up other installs.
		progressListener.onSuccess();
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}
}
