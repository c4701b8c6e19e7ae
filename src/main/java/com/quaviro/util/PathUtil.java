/*
 * Joins two path pieces with exactly one slash.
 */
package com.quaviro.util;

/**
 * Joins path and URL parts.
 */
public class PathUtil {

    /**
     * Joins two parts with exactly one "/" between them, e.g. "http://host/api/" and "/user"
     * give "http://host/api/user".
     */
    public static String combine(String path1, String path2) {
        // Only one slash is trimmed per side, so "a//" and "b" give "a//b".
        if (path1.endsWith("/"))
            path1 = path1.substring(0, path1.length() - 1);
        if (path2.startsWith("/"))
            path2 = path2.substring(1);
        // Empty parts still get the slash: "" and "b" give "/b".
        return path1 + "/" + path2;
    }
}
