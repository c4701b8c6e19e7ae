/*
 * Resolves a Uri to a file path: file Uris directly, others through a content resolver query for
 * the media store's DATA column.
 */
package com.quaviro.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri helpers.
 */
public class UriUtil {

    /**
     * File path of a file:// Uri, or of a content:// Uri from the media store; null when the
     * provider gives none.
     */
    public static String getRealPath(Uri uri, Activity activity) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
        if (cursor == null)
            return null;
        // No cursor or no row gives null; once a cursor exists it is closed on every path.
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
