package com.p3c.arat.engine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.Collections;

/**
 * A multipart/form-data body with one file part (field "file"), read in chunks of at most
 * readSize bytes; the listener hears the size of every chunk handed out.
 */
class MultipartFileInputStream extends InputStream {
    private IndexListener listener;
    private InputStream body;
    private long contentLength;
    private int readSize;

    MultipartFileInputStream(IndexListener listener, File file, String boundary, String contentType, int readSize) throws IOException {
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8");
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
        this.listener = listener;
        this.readSize = readSize;
        this.contentLength = head.length + file.length() + tail.length;
        this.body = new SequenceInputStream(Collections.enumeration(Arrays.asList(
                new ByteArrayInputStream(head), new FileInputStream(file), new ByteArrayInputStream(tail))));
    }

    long getContentLength() {
        return contentLength;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : (one[0] & 0xff);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = body.read(b, off, Math.min(len, readSize));
        if (n > 0) {
            listener.onIndex(n);
        }
        return n;
    }

    @Override
    public void close() throws IOException {
        body.close();
    }
}
