/*
 * get builds a cache over the ACache folder; getAsString maps a key to a file and reads that file
 * whole as text.
 */
package com.quaviro.util;

import android.content.Context;

import com.quaviro.http.io.InputStreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Values kept as files in the app's cache folder "ACache", one file per key (named by the key's
 * hashCode).
 */
public class ACache {
    protected File cacheDir;

    protected ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    /**
     * The text kept under key, or null when there is none.
     */
    public String getAsString(String key) {
        // Two keys with equal hashCode map to the same file.
        File file = new File(cacheDir, String.valueOf(key.hashCode()));
        if (!file.exists())
            return null;
        try {
            return InputStreamUtil.readToEnd(new FileInputStream(file), null);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure is logged and reported the same way as a missing value, as null.
            return null;
        }
    }
}
