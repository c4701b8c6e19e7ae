/*
 * A plain data holder for one share channel, with a getter and a setter per field and no checks.
 */
package com.share.model;

/**
 * One channel of the share window: its channel name, its label and its icon.
 */
public class ShareChannelModel {
	private String channel;
	private String title;
	/**
	 * An icon resource id; 0 until setResID is called.
	 */
	private int resID;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getResID() {
		return resID;
	}

	public void setResID(int resID) {
		this.resID = resID;
	}
}
