/*
 * Parses HTTP header values by plain string splitting.
 */
package com.quaviro.http;

/**
 * Helpers for HTTP header values.
 */
public class HttpUtil {

    /**
     * The charset parameter of a Content-Type value, e.g. "text/html; charset=GBK" gives "GBK";
     * null when there is none.
     */
    public static String getcharsetFromContenttype(String contentType) {
        if (contentType == null)
            return null;
        for (String param : contentType.split(";")) {
            // Limit 2 keeps any "=" inside the value, and a part without "=", such as "text/html",
            // is skipped; e.g. " charset=\"utf-8\"" yields utf-8 once trimmed and unquoted, and
            // the first charset found wins.
            String[] kv = param.trim().split("=", 2);
            if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("charset"))
                return kv[1].trim().replace("\"", "");
        }
        return null;
    }
}
