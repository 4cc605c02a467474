package com.p3c.arat.engine;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a response body chunk by chunk into the caller's buffer.
 */
class ChunkedInputStream extends FilterInputStream {
    ChunkedInputStream(InputStream in) {
        super(in);
    }

    /**
     * Reads the next chunk into buf from offset 0 and returns its length, -1 at the end.
     */
    int fillBuffer(byte[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }
}
