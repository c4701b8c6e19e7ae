/*
 * Delegates to android.util.Base64; NO_WRAP keeps all output on one line with no trailing newline.
 */
package com.melvirex.util;

/**
 * Standard Base64 (RFC 4648) of bytes, without line breaks.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
