/*
 * Both directions work entirely in memory: compress wraps a byte array stream in gzip, and
 * decompress reads one back in 4 KB chunks until the end of the stream.
 */
package com.elvirio.sdk.core.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip encoding of request and response bodies.
 */
public final class ByteCompressor {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // close writes the gzip trailer; calling toByteArray before it would return an incomplete
        // stream.
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws IOException {
        // Input that is not gzip throws IOException, which LoadCallback turns into error 214.
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = gzip.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        gzip.close();
        return out.toByteArray();
    }
}
