/*
 * Downloads an image through HttpRequest and stores it in the image loader's disk cache under its
 * url, optionally dropping its memory copies, then notifies the listener. The single shared
 * instance holds one listener, so setting it replaces any earlier one across the app.
 * getImageFromNetWork runs fetch, save, evict and notify in that order; a failure in fetch or save
 * throws before the listener runs.
 */
package com.quaviro.util;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.RequestContext;
import com.quaviro.http.ResponseContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches an image into the image loader's cache ahead of its display, e.g. a picture just
 * uploaded, so that the next ImageLoader.displayImage of its url shows it.
 */
public class LoadImage {
    protected static LoadImage instance;
    protected LoadImageListener loadImageListener;

    public interface LoadImageListener {
        /** Called on the fetching thread once the image is in the cache. */
        void afterLoadImage();
    }

    public static synchronized LoadImage getInstance() {
        if (instance == null)
            instance = new LoadImage();
        return instance;
    }

    public void setLoadImageListener(LoadImageListener loadImageListener) {
        this.loadImageListener = loadImageListener;
    }

    /**
     * Downloads url on the calling thread (never the main one).
     * @param replace also drops the copies of url kept in memory, so that a changed image at the
     *                same url is shown anew
     */
    public void getImageFromNetWork(String url, boolean replace) throws IOException {
        RequestContext requestContext = new RequestContext();
        requestContext.setUrl(url);
        InputStream is;
        // Any non-IO exception from the request is wrapped, so callers only handle IOException.
        try {
            ResponseContext responseContext = new HttpRequest().request(requestContext);
            if (!responseContext.isSuccess())
                throw new IOException("http statusCode:" + responseContext.getStatusCode());
            is = responseContext.getData();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        try {
            ImageLoader.getInstance().getDiskCache().save(url, is, null);
        } finally {
            // The response stream is closed even when saving fails.
            is.close();
        }
        // Eviction comes after the disk save, so the next display reloads from the new file.
        if (replace)
            MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
        if (loadImageListener != null)
            loadImageListener.afterLoadImage();
    }
}
