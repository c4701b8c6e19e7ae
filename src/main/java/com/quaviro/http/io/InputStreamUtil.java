/*
 * Drains a stream into memory in 4096-byte chunks and decodes the text once at the end.
 */
package com.quaviro.http.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers for HTTP bodies.
 */
public class InputStreamUtil {

    /**
     * Reads the stream to its end and closes it. A null charset reads the text as UTF-8.
     */
    public static String readToEnd(InputStream is, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1)
                out.write(buffer, 0, len);
        } finally {
            // In finally, so the stream closes even when a read throws; an unknown charset name
            // only fails afterwards, in toString.
            is.close();
        }
        return out.toString(charset == null ? "UTF-8" : charset);
    }
}
