/*
 * Wraps a byte array as a stream source that reports the array's length and a fixed content type,
 * and writes the bytes to a given stream. The public constructor chains through two private
 * constructors: the first resolves a Charset from a string built by decode, and the second stores
 * the array and a second decoded string as the content type.
 */
package com.elvirio.sdk.core.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public final class ByteArraySource implements ReportInfo.StreamSource {

    private final byte[] data;
    private final String contentType;

    public ByteArraySource(byte[] body) {
        // The charset name comes from decode over the first five table entries, and
        // Charset.forName throws if that name is not a supported charset.
        this(body, Charset.forName(decode(0, '\u7fe3', 5).intern()));
    }

    private ByteArraySource(byte[] body, Charset charset) {
        // The content type uses the 24 entries starting at offset 5, so together with the charset
        // name it covers all 29 table entries exactly.
        this(body, decode(5, '\u1d81', 24).intern());
    }

    private ByteArraySource(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    @Override
    public final long getContentLength() {
        // This is the full array size, and a null array would throw here.
        return data.length;
    }

    @Override
    public final String getContentType() {
        return contentType;
    }

    @Override
    public final void writeTo(OutputStream out) throws IOException {
        StreamUtils.writeBytes(out, data);
    }

    private static char[] charTable;

    static {
        charTable = new char[]{'\u7fb6', '\u0cf3', '\u992d', '\u2602', '\ub2cb', '\u1de0', '\u6eb5', '\ufb79', '\u4421',
                '\ud0f8', '\u5db6', '\uae78', '\u3b29', '\u87c8', '\u108a', '\u9d47', '\uee42', '\u7ade', '\uc796',
                '\u504d', '\udd18', '\u29b5', '\uba28', '\u073a', '\u93f9', '\u1ca3', '\u6970', '\ufa38', '\u46f0'};
    }

    private static long charKey;

    static {
        charKey = 1256159272112321348L;
    }

    // Decodes an obfuscated string from the static character table.
    private static String decode(int offset, char mask, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each output char is the table entry XORed with the index times charKey and with the
            // per-string mask, truncated to 16 bits, so offset plus length must not pass the
            // 29-entry table.
            chars[i] = (char) (int) (charTable[offset + i] ^ i * charKey ^ mask);
        }
        return new String(chars);
    }
}
