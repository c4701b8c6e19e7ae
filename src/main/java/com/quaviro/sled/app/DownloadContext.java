/*
 * Mutable record of one download, read and written through public fields, plus the notification
 * attached to it.
 */
package com.quaviro.sled.app;

/**
 * One download of DownloadManager: its address, its size when known, where it is saved, whether
 * it was cancelled, and the notification that shows its progress.
 */
public class DownloadContext {
	public String url;
	/**
	 * A Long, not a long, so null can stand for a size not yet known.
	 */
	public Long size;
	public String savePath;
	public boolean cancel;
	private DownloadAppNotification notification;

	public DownloadAppNotification getNotification() {
		return notification;
	}

	public void setNotification(DownloadAppNotification notification) {
		this.notification = notification;
	}
}
