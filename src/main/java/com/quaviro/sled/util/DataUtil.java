package com.quaviro.sled.util;

/**
 * Conversions of server values for display.
 */
public class DataUtil {

    /**
     * The server's colour "R,G,B" (decimal) as "#RRGGBB".
     */
    public static String toHexEncoding(String rgb) {
        String[] parts = rgb.split(",");
        StringBuilder sb = new StringBuilder("#");
        for (String p : parts) {
            sb.append(String.format("%02X", Integer.parseInt(p.trim())));
        }
        return sb.toString();
    }
}
