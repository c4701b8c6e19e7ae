/*
 * Wraps an HttpEntity so that writing its body reports progress. writeTo routes the wrapped
 * entity's output through a counting stream, which tells the listener the size of each chunk
 * written together with the total length read from the wrapped entity at construction.
 */
package com.melvirex.common.httpclient.http;

import com.quaviro.util.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class HttpRequestProgressHttpEntity extends HttpEntityWrapper {
    protected ProgressListener listener;
    protected long total;

    public HttpRequestProgressHttpEntity(final HttpEntity wrapped,
                                         final ProgressListener listener) {

        super(wrapped);
        if (listener == null) {
            throw new IllegalArgumentException("'listener' is null");
        }
        this.listener = listener;
        this.total = wrapped.getContentLength();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        wrappedEntity.writeTo(new CountingOutputStream(out));
    }

    private class CountingOutputStream extends FilterOutputStream {

        public CountingOutputStream(final OutputStream out) {
            super(out);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            // Writes the whole chunk straight to the underlying stream. FilterOutputStream's own
            // version would split it into single-byte writes, which would also report progress for
            // every byte.
            out.write(b, off, len);
            listener.progress(len, total);
        }

        public void write(int b) throws IOException {
            super.write(b);
            listener.progress(1, total);

        }

    }
}
