/*
 * Wraps a request body so that every byte written to the connection is reported to a
 * ProgressListener, together with the body's total length. writeTo sends the wrapped entity's
 * output through an inner counting stream that calls progress after each write.
 */
package com.quaviro.http;

import com.quaviro.util.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * http request progress HttpEntity
 */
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
        // Read once at construction; under the HttpEntity contract it is negative when the length
        // is unknown, and it is passed to progress unchanged.
        total = wrapped.getContentLength();
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        this.wrappedEntity.writeTo(new CountingOutputStream(out));
    }

    private class CountingOutputStream extends FilterOutputStream {
        public CountingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Writes the whole slice straight to the inner stream, because the inherited
            // FilterOutputStream version would loop through write(int) and report every byte a
            // second time.
            out.write(b, off, len);
            listener.progress(len,total);
        }

        @Override
        public void write(int b) throws IOException {
            super.write(b);
            listener.progress(1,total);
        }
    }
}
