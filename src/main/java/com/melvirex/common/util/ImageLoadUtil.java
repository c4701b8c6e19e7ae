/*
 * Lazy singleton holding one main-looper Handler. Each loadImage call starts a new thread that
 * opens the url, decodes the stream with BitmapFactory and posts the callback to the main thread.
 */
package com.melvirex.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image by url on a thread of its own and hands the bitmap back on the main thread,
 * null when it cannot be read. An empty url is answered at once with null, so the caller still
 * goes on without a picture.
 */
public class ImageLoadUtil {

    private static ImageLoadUtil instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ImageCallBack {
        void getBitmap(Bitmap bitmap);
    }

    public static synchronized ImageLoadUtil getInstance() {
        if (instance == null) {
            instance = new ImageLoadUtil();
        }
        return instance;
    }

    public void loadImage(final String url, final ImageCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            // This answer runs at once on the caller's thread, unlike the normal answer, which
            // always comes later on the main thread.
            callBack.getBitmap(null);
            return;
        }
        // One new thread per call, so calls run in parallel and their callbacks may arrive in any
        // order.
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        // decodeStream returns null for data it cannot decode, so the callback
                        // sees null both then and after an exception.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.getBitmap(result);
                    }
                });
            }
        }.start();
    }
}
