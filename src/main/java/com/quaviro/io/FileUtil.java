/*
 * Recursive file deletion.
 */
package com.quaviro.io;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * Deletes a file, or a folder with everything in it. A missing file is left alone.
     */
    public static void deleteFileRecursion(File file) {
        // listFiles is null for a plain file or a missing path, so those go straight to delete;
        // children go first because only an empty folder can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                deleteFileRecursion(child);
        }
        file.delete();
    }
}
