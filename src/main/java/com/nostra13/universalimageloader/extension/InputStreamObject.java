/*
 * One-method interface; getInputStream may throw any Exception, so callers must catch broadly.
 */
package com.nostra13.universalimageloader.extension;

import java.io.InputStream;

/**
 * An image source given as the display options' extra for the downloader: BGImageDownloader
 * reads the image from getInputStream() instead of fetching its url.
 */
public interface InputStreamObject {

    InputStream getInputStream() throws Exception;
}
