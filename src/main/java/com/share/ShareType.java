/*
 * Two string constants naming the kind of content shared: an app or a web page.
 */
package com.share;

public class ShareType {
	public static final String APP = "App";
	public static final String WEBPAGE = "Webpage";
}
