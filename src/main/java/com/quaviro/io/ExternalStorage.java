/*
 * Resolves per-app cache folders, preferring external storage.
 */
package com.quaviro.io;

import android.content.Context;

import java.io.File;

/**
 * Folders on the external storage (the SD card).
 */
public class ExternalStorage {

    /**
     * The folder name (which may hold "/") under the app's cache folder on the SD card, or under
     * its internal cache folder when no SD card is mounted; created when missing.
     */
    public static File getSDCacheDir(Context context, String name) {
        File root = context.getExternalCacheDir();
        if (root == null)
            root = context.getCacheDir();
        File dir = new File(root, name);
        // mkdirs returns false both when the folder exists and when it cannot be made; the result
        // is ignored, so the returned File may not exist.
        dir.mkdirs();
        return dir;
    }
}
