/*
 * Formats bytes as spaced upper-case hex text.
 */
package com.quaviro.util;

/**
 * Hex text of binary data (for logs).
 */
public class HexUtil {

    /**
     * Two upper-case hex digits per byte, separated by spaces, e.g. "0A FF 01".
     */
    public static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0)
                sb.append(' ');
            // The mask turns the signed byte into 0..255, so -1 prints as FF; an empty array gives
            // "".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
