/*
 * Base class for streams that watch data passing through to another stream; every call except
 * read(byte[]) is inherited unchanged from FilterInputStream.
 */
package com.quaviro.http.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes every call to the wrapped stream; subclasses override the reads they watch.
 */
public class InputStreamWrapper extends FilterInputStream {

    public InputStreamWrapper(InputStream in) {
        super(in);
    }

    /**
     * Reads from the wrapped stream directly (FilterInputStream would go through
     * read(byte[], int, int)), so a subclass that overrides both sees each read once.
     */
    @Override
    public int read(byte[] buffer) throws IOException {
        return in.read(buffer);
    }
}
