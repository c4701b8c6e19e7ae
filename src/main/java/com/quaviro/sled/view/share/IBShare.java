/*
 * Defines one share channel: it sends a web-page share and reports the result through a
 * Share.Callback set beforehand.
 */
package com.quaviro.sled.view.share;

import com.share.IShareActivity;

public abstract interface IBShare extends IShareActivity{

	public void shareWebPage(String title, String desc, String imageUri, String webUri);

	public void setCallback(Share.Callback callback);
}
